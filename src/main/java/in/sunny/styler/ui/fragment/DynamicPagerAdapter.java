package in.sunny.styler.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages are read straight from demo.fragments. Page i is element i, and the count is that list's
 * current size.
 */
class DynamicPagerAdapter extends FragmentPagerAdapter {

    final MessageFragment demo;

    DynamicPagerAdapter(MessageFragment demo, FragmentManager manager) {
        super(manager);
        this.demo =demo;
    }

    @Override
    public int getCount() {
        return this.demo.fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment) demo.fragments.get(i);
    }
}
