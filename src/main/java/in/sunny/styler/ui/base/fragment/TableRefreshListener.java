/*
 * Forwards pull gestures from the table's list view to BaseTableFragment: pulling down calls
 * onRefresh and pulling up calls onLoadMore, both implemented by subclasses.
 */
package in.sunny.styler.ui.base.fragment;

import in.sunny.styler.widget.pulltorefresh.PullToRefreshListView;

class TableRefreshListener implements PullToRefreshListView.OnPullListener {
    final BaseTableFragment fragment;

    TableRefreshListener(BaseTableFragment fragment) {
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
