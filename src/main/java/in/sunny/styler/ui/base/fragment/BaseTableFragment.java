/*
 * Base for fragments that show paged API results in a single pull-to-refresh list. setupListView
 * binds the given view and adapter and installs the pull and click listeners, which forward to the
 * abstract onRefresh, onLoadMore and onItemClick. Responses first pass through BaseFragment for
 * the loading dialog, then onSuccess merges DataHolder items into items, which the adapter
 * presents.
 */
package in.sunny.styler.ui.base.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.data.DataHolder;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.Logger;
import in.sunny.styler.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public abstract class BaseTableFragment extends BaseFragment {
    protected PullToRefreshListView listView;
    protected BaseAdapter adapter;

    private Logger logger = new Logger(getClass().getSimpleName());

    protected ArrayList items = new ArrayList();

    /**
     * Must be called before any response arrives, since onError and onSuccess use listView and
     * adapter without null checks.
     */
    protected void setupListView(PullToRefreshListView listView, BaseAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
        this.listView.setAdapter(this.adapter);
        this.listView.setOnRefreshListener(new TableRefreshListener(this));
        this.listView.setOnItemClickListener(new TableItemClickListener(this));
    }

    @Override
    public void onLoaded(ApiResponse response) {
        super.onLoaded(response);
    }

    @Override
    public void onError(ApiResponse response) {
        super.onError(response);
        // Runs after super, so both the generic toast and this one with the response message
        // appear.
        AppHelper.showErrorToast(getActivity(), response.getMessage());
        listView.onRefreshComplete();
    }

    @Override
    public void onSuccess(ApiResponse response) {
        super.onSuccess(response);

        // Only the request type is checked here. getData() must then hold a DataHolder.
        if (response.getRequestType() == 0) {
            DataHolder dataHolder = (DataHolder) response.getData();
            boolean hasMore = dataHolder.isEnabled();

            // A pull from the start clears items before the new page is added; any other mode
            // appends to them.
            if (this.listView.getCurrentMode() == PullToRefreshListView.Mode.PULL_FROM_START) {
                items.clear();
                this.listView.onRefreshComplete();
            }

            this.listView.setHasMore(hasMore);

            items.addAll(dataHolder.getItems());

            this.adapter.notifyDataSetChanged();
            logger.info("WJBaseTableView OnSuccess : " + items.size());

            if (!hasMore) {
                this.listView.showNoMore();
            }
        }
    }

    public abstract void onRefresh();
    public abstract void onLoadMore();

    public abstract void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
}
