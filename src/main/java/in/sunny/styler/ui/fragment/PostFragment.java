/*
 * A pull-to-refresh list of posters, with two requests reporting to the same fragment. postRequest
 * (type 0) loads pages, and watchRequest (type 1) toggles the watched state of one poster. Every
 * reply goes first to the base class through super.onSuccess, and this class then handles only
 * accepted watch replies. Taps on a row's watch button or on the floating button reach onClick.
 */
package in.sunny.styler.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import in.sunny.styler.R;
import in.sunny.styler.adapter.PostAdapter;
import in.sunny.styler.api.net.request.PostList;
import in.sunny.styler.api.net.request.PostWatch;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.data.Poster;
import in.sunny.styler.api.data.Shop;
import in.sunny.styler.ui.base.fragment.BaseTableFragment;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.widget.NavigationBar;
import in.sunny.styler.widget.pulltorefresh.PullToRefreshListView;

public class PostFragment extends BaseTableFragment implements View.OnClickListener {

    protected final static String tag = PostFragment.class.getSimpleName();

    private PostList postRequest = new PostList();
    private PostWatch watchRequest;
    private BaseAdapter postAdapter;

    {
        // Runs at construction, before onCreateView, so both requests are ready when the first
        // refresh is issued. The type numbers set here are what onSuccess checks.
        postRequest.setRequestType(0);
        postRequest.setListener(this);
        watchRequest = new PostWatch();
        watchRequest.setRequestType(1);
        watchRequest.setListener(this);
    }

    @Override
    public void onLoadMore() {
        // Paging goes through the same postRequest that onRefresh resets.
        postRequest.reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only Shop items open a screen. Any other item, such as a Poster, is ignored when its row
        // is tapped.
        Object item = adapter.getItem(position);
        if (item instanceof Shop) {
            Shop shop = (Shop) item;
            AppHelper.openShopById(getActivity(), shop.getShopId());
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at offset 0 with a page length of 30.
        postRequest.setOffset(0);
        postRequest.setLength(30);
        postRequest.load(true);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        super.onSuccess(response);
        // Only an accepted watch reply (request type 1, status 1) updates a row. The row is the
        // position stored as the flag when the watch button was tapped.
        if (response.getRequestType() == 1 && response.getStatus() == 1) {
            Poster poster = (Poster) items.get(watchRequest.getFlag());
            poster.setWatched(watchRequest.getState());
            postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                AppHelper.openMyPost(getActivity(), true);
                break;
            case R.id.btn_watch:
                // The button's tag is read as the row's position in items and stored as the
                // request flag, so the reply can find the same row. For example, row 3 with
                // watched 0 sends that poster's id with state 1 and flag 3, and an accepted reply
                // sets items.get(3) to watched 1.
                Poster poster = (Poster) items.get((Integer) v.getTag());
                watchRequest.setFlag((Integer) v.getTag());
                watchRequest.setPostId(poster.getPosterId());
                // The state flips the tapped poster's own watched value.
                watchRequest.setState(poster.getWatched() == 0 ? 1 : 0);
                watchRequest.load(true);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_post, container, false);
        // The adapter shares the items list that the base class fills, and it sends its button
        // clicks to this fragment.
        postAdapter = new PostAdapter(getActivity(), items);
        ((PostAdapter) postAdapter).setOnClickListener(this);
        super.setupListView((PullToRefreshListView) view.findViewById(R.id.listview), postAdapter);
        // The divider height is set after setupListView, which assigns listView.
        listView.setDividerHeight(18);
        ((NavigationBar) view.findViewById(R.id.navigation_Bar)).setTitle(getString(R.string.post_title));
        // The first page is requested each time the view is created.
        onRefresh();
        view.findViewById(R.id.fab).setOnClickListener(this);
        return view;
    }
}
