/*
 * Forwards the view's refresh callback to the fragment's abstract onRefresh, which subclasses
 * implement to reload.
 */
package in.sunny.styler.ui.base.fragment;

import in.sunny.styler.widget.pulltorefresh.PullToRefreshListView;

class ListRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final BaseListFragment fragment;

    ListRefreshListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.onRefresh();
    }
}
