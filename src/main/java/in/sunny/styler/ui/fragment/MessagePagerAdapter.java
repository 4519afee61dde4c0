/*
 * Pager adapter whose pages are read from MessageFragment.fragments at call time: page i is
 * element i, and the count is the list's current size.
 */
package in.sunny.styler.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MessagePagerAdapter extends FragmentPagerAdapter {

    final MessageFragment fragment;

    MessagePagerAdapter(MessageFragment messageFragment, FragmentManager manager) {
        super(manager);
        this.fragment = messageFragment;
    }

    @Override
    public int getCount() {
        return this.fragment.fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragment.fragments.get(i);
    }
}
