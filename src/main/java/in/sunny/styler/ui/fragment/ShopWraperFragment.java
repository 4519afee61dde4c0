package in.sunny.styler.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.sunny.styler.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts a pager whose only page is a ShopListFragment.
 */
public class ShopWraperFragment extends Fragment {

	List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_wraper, container, false);
		setupPager(view);
		return view;
	}

	private void setupPager(View view) {
		final ViewPager viewPager = (ViewPager) view.findViewById(R.id.shop_viewpager);
		Fragment shopList = new ShopListFragment();
		fragments.clear();
		fragments.add(shopList);
		// The list holds just this page when the adapter is set, so the count is 1, whenever the
		// view is made. This fragment's child fragment manager backs the pager.
		viewPager.setAdapter(new ShopPagerAdapter(this, getChildFragmentManager()));
	}
}
