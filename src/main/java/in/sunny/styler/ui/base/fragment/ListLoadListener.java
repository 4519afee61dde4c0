/*
 * Forwards pull gestures to the fragment: pulling down calls onRefresh and pulling up calls
 * onLoadMore, both implemented by subclasses.
 */
package in.sunny.styler.ui.base.fragment;

import in.sunny.styler.widget.pulltorefresh.PullToRefreshListView;

class ListLoadListener implements PullToRefreshListView.OnPullListener {
    final BaseListFragment fragment;

    ListLoadListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDown() {
        fragment.onRefresh();
    }

    @Override
    public void onPullUp() {
        fragment.onLoadMore();
    }
}
