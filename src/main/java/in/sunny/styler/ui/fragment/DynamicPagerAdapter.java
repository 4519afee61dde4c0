package in.sunny.styler.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages are read straight from fragment.fragments. Page i is element i, and the count is that list's
 * current size.
 */
class DynamicPagerAdapter extends FragmentPagerAdapter {

    final MessageFragment fragment;

    DynamicPagerAdapter(MessageFragment fragment, FragmentManager manager) {
        super(manager);
        this.fragment =fragment;
    }

    @Override
    public int getCount() {
        return this.fragment.fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragment.fragments.get(i);
    }
}
