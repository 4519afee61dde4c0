/*
 * Pager adapter that reads ShopWraperFragment.fragments on every call: page i is element i, and
 * the count is the list's current size, which is one page as that fragment sets it up.
 */
package in.sunny.styler.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class ShopPagerAdapter extends FragmentPagerAdapter {

    final ShopWraperFragment fragment;

    ShopPagerAdapter(ShopWraperFragment shopWraperFragment, FragmentManager manager) {
        super(manager);
        this.fragment = shopWraperFragment;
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
