/*
 * Shows shops in a pull-to-refresh list with an empty-state message. onRefresh restarts
 * shopRequest at offset 0 with 30 rows. It adds a city code when city is set and adds coordinates
 * when LocationHelper has a current place. onLoadMore reloads through the same request. Replies go
 * to the base class first; onSuccess then shows the empty view if items is still empty. Tapping a
 * Shop row opens that shop by id.
 */
package in.sunny.styler.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import in.sunny.styler.R;
import in.sunny.styler.adapter.ShopListAdapter;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.ShopList;
import in.sunny.styler.api.data.City;
import in.sunny.styler.api.data.Shop;
import in.sunny.styler.ui.base.fragment.BaseTableFragment;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.LocationHelper;
import in.sunny.styler.widget.NavigationBar;
import in.sunny.styler.widget.pulltorefresh.PullToRefreshListView;

public class ShopListFragment extends BaseTableFragment implements View.OnClickListener {

    protected final static String tag = ShopListFragment.class.getSimpleName();
    /**
     * Read only by onRefresh, which skips the city code while this is null.
     */
    private City city = null;

    private ShopList shopRequest = new ShopList();
    private BaseAdapter shopAdapter;
    private View emptyView;

    {
        // Registered at construction, so replies to the first refresh, which onCreateView issues,
        // reach onSuccess.
        shopRequest.setListener(this);
    }


    @Override
    public void onLoadMore() {
        shopRequest.reload();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        if (item instanceof Shop) {
            Shop shop = (Shop) item;
            AppHelper.openShopById(getActivity(), shop.getShopId());
        }
    }

    @Override
    public void onRefresh() {
        shopRequest.setOffset(0);
        shopRequest.setLength(30);
        if (city != null) {
            shopRequest.setCitycode(city.getCode());
        }
        // Without a current place, no coordinates are set on the request.
        if (LocationHelper.getCurrentPlace() != null) {
            shopRequest.setLat(LocationHelper.getCurrentPlace().getLatitude());
            shopRequest.setLng(LocationHelper.getCurrentPlace().getLongitude());
        }
        shopRequest.load(true);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        super.onSuccess(response);
        // The view is hidden first and shown again only if items is empty after the base class has
        // handled the reply.
        emptyView.setVisibility(View.GONE);
        if (items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_list, container, false);
        // Looked up before onRefresh runs below, because onSuccess uses it.
        emptyView = view.findViewById(R.id.tv_list_null);
        shopAdapter = new ShopListAdapter(getActivity(), items);
        super.setupListView((PullToRefreshListView) view.findViewById(R.id.listview), shopAdapter);
        ((NavigationBar) view.findViewById(R.id.navigation_Bar)).setTitle(getString(R.string.title_activity_shop));
        onRefresh();
        return view;
    }
}
