/*
 * Base for fragments that show paged API results in a pull-to-refresh list or grid, chosen by
 * mode. Responses reach onSuccess, which unpacks a DataHolder, appends its items to the shared
 * items list that the adapter presents, and updates the view's refresh and has-more state.
 * onDataReceived and onDataAppended let subclasses hook in before and after the merge. Gesture and
 * click listeners forward to the abstract onRefresh, onLoadMore and onItemClick, which subclasses
 * implement to issue requests and handle taps.
 */
package in.sunny.styler.ui.base.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.data.DataHolder;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.Logger;
import in.sunny.styler.widget.pulltorefresh.PullToRefreshGridView;
import in.sunny.styler.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public abstract class BaseListFragment extends BaseFragment {
    protected PullToRefreshListView listView;
    protected PullToRefreshGridView gridView;
    protected BaseAdapter adapter;

    protected static int TYPE_LIST = 1;
    protected static int TYPE_GRID = 2;

    /**
     * Defaults to TYPE_LIST. A subclass that calls setupGridView must also set mode to TYPE_GRID,
     * since setupGridView leaves it unchanged and onSuccess picks the view by mode alone.
     */
    protected int mode = TYPE_LIST;

    protected ArrayList<Object> items = new ArrayList<Object>();

    protected int numColumns = 2;

    protected Logger logger = new Logger(getClass().getSimpleName());

    public BaseListFragment() {
        this.logger = new Logger(getClass().getSimpleName());
        items = new ArrayList<Object>();
    }

    protected void setupGridView(int gridViewId, BaseAdapter adapter) {
        setupGridView(gridViewId, adapter, true);
    }

    /**
     * Requires the fragment's view to exist, since gridViewId is looked up in getView(), so call
     * it from onActivityCreated or later. The column count is read from numColumns at this moment,
     * so change numColumns first.
     */
    protected void setupGridView(int gridViewId, BaseAdapter adapter, boolean loadMoreEnabled) {
        this.adapter = adapter;
        this.gridView = (PullToRefreshGridView) getView().findViewById(gridViewId);
        this.gridView.setNumColumns(numColumns);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnRefreshListener(new ListRefreshListener(this));
        if (loadMoreEnabled) {
            this.gridView.setOnRefreshListener(new ListLoadListener(this));
        }
        this.gridView.setOnItemClickListener(new ListItemClickListener(this));
    }

    /**
     * Left empty, so list fragments never show the base loading dialog.
     */
    @Override
    public void onLoaded(ApiResponse response) {
    }

    @Override
    public void onError(ApiResponse response) {
        AppHelper.showNoIconToast(getActivity(), R.string.msg_error);
        // Unlike the base class, the loading dialog is not dismissed here; only the view matching
        // mode ends its refresh animation.
        if (mode == TYPE_LIST && listView != null) {
            listView.onRefreshComplete();
        }

        if (mode == TYPE_GRID && gridView != null) {
            gridView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        if (mode == TYPE_LIST) {
            logger.info("OnSuccess !!");
            // Items are applied only when the request type is 0 and status is 1. Any other status
            // ends the refresh and shows the message. A non-zero request type leaves the view
            // unchanged.
            if (response.getRequestType() == 0) {
                logger.info("OnSuccess Type == 0 !!");
                if (1 == response.getStatus()) {
                    logger.info("OnSuccess Status == 1 !!");
                    DataHolder dataHolder = (DataHolder) response.getData();
                    boolean hasMore = dataHolder.isEnabled();
                    // onDataReceived runs before any clearing, so a subclass still sees the old
                    // items next to the new page.
                    onDataReceived(dataHolder);
                    // A pull from the start replaces the contents and any other mode appends: with
                    // 20 items shown, a 10-item load-more page gives 30, while a 10-item pull-down
                    // page gives 10.
                    if (listView.getCurrentMode() == PullToRefreshListView.Mode.PULL_FROM_START) {
                        items.clear();
                        listView.onRefreshComplete();
                    }
                    listView.setHasMore(hasMore);
                    logger.info(" tableList Size : " + dataHolder.getItems().size());
                    items.addAll(dataHolder.getItems());
                    logger.info(" ArrayList Size : " + items.size());

                    adapter.notifyDataSetChanged();
                    onDataAppended(dataHolder);
                    if (!hasMore) {
                        listView.showNoMore();
                    }
                } else {
                    listView.onRefreshComplete();
                    showErrorMessage(response);
                    logger.info("OnSuccess Status == 0 !!");
                }
            }
        }

        if (mode == TYPE_GRID) {
            logger.info("OnSuccess !!");
            if (response.getRequestType() == 0) {
                logger.info("OnSuccess Type == 0 !!");
                if (1 == response.getStatus()) {
                    logger.info("OnSuccess Status == 1 !!");
                    DataHolder dataHolder = (DataHolder) response.getData();
                    boolean hasMore = dataHolder.isEnabled();
                    onDataReceived(dataHolder);
                    if (gridView.getCurrentMode() == PullToRefreshListView.Mode.PULL_FROM_START) {
                        items.clear();
                        gridView.onRefreshComplete();
                    }
                    gridView.setHasMore(hasMore);
                    logger.info(" tableList Size : " + dataHolder.getItems().size());
                    items.addAll(dataHolder.getItems());
                    logger.info(" ArrayList Size : " + items.size());

                    // The grid path refreshes through the view's refreshAdapter instead of
                    // notifying the adapter directly.
                    gridView.refreshAdapter(adapter);
                    onDataAppended(dataHolder);
                    if (!hasMore) {
                        gridView.showNoMore();
                    }
                } else {
                    gridView.onRefreshComplete();
                    showErrorMessage(response);
                    logger.info("OnSuccess Status == 0 !!");
                }
            }
        }
    }

    protected void showErrorMessage(ApiResponse response) {
        // A null response, null message or empty message falls back to the generic error string;
        // otherwise the response's own message is shown.
        if (response == null || response.getMessage() == null || response.getMessage().length() == 0) {
            AppHelper.showNoIconToast(getActivity(), R.string.msg_error);
        } else {
            AppHelper.showErrorToast(getActivity(), response.getMessage());
        }
    }

    protected void onDataReceived(DataHolder dataHolder) {
    }

    protected void onDataAppended(DataHolder dataHolder) {
    }

    /**
     * Receives positions already shifted past header rows by ListItemClickListener.
     */
    public abstract void onItemClick(AdapterView<?> adapterView, View view, int position, long id);

    public abstract void onRefresh();

    public abstract void onLoadMore();
}
