/*
 * Lists the shops one user follows and lets each row's follow button toggle that shop. Two
 * requests share this fragment as listener: a FollowingListRequest typed 0 fills the list, and a
 * ShopFollow typed 1 sends a toggle. onSuccess tells their replies apart by request type. onClick
 * stores the row index and the new state on the ShopFollow request, and onSuccess reads them back
 * to update that row. onCreate builds the title from the nickname, takes the user id from the
 * session when none is given, and sends the title to the host.
 */
package in.sunny.styler.ui.userspace;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import in.sunny.styler.R;
import in.sunny.styler.adapter.ShopListAdapter;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.FollowingListRequest;
import in.sunny.styler.api.net.request.ShopFollow;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.data.Shop;
import in.sunny.styler.ui.base.fragment.BaseTableFragment;
import in.sunny.styler.ui.fragment.UriListener;
import in.sunny.styler.utils.AppHelper;
import android.text.TextUtils;
import in.sunny.styler.widget.pulltorefresh.PullToRefreshListView;

public class UserFollowingFragment extends BaseTableFragment implements View.OnClickListener  {

    protected static final String TAG = UserFollowingFragment.class.getSimpleName();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String userId;
    private String nickName;


    private FollowingListRequest followingPresenter = new FollowingListRequest();
    private ShopFollow followActionPresenter;
    private UriListener listener;
    private BaseAdapter listAdapter;



    public static UserFollowingFragment newInstance(String param1, String param2) {
        UserFollowingFragment fragment = new UserFollowingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both requests report to this fragment. Their distinct request types, 0 and 1, are the only
     * thing that lets onSuccess tell a list reply from a follow reply.
     */
    public UserFollowingFragment() {
        // Required empty public constructor
        followingPresenter.setRequestType(0);
        followingPresenter.setListener(this);

        followActionPresenter = new ShopFollow();
        followActionPresenter.setRequestType(1);
        followActionPresenter.setListener(this);
    }

    @Override
    public void onLoadMore() {
        // Paging continues with the list request's current settings; only onRefresh resets offset,
        // length and user id.
        followingPresenter.reload();
    }

    public void notifyInteraction(Uri uri) {
        if (listener != null) {
            listener.onUriReceived(uri);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Reads through the inherited adapter field, not listAdapter. A row that is not a Shop is
        // ignored; a Shop opens its shop page by id.
        Object item = adapter.getItem(i);
        if (item instanceof Shop) {
            Shop shop = (Shop) item;
            AppHelper.openShopById(getActivity(), shop.getShopId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM1);
            nickName = getArguments().getString(ARG_PARAM2);
        }

        // Example: nickName "Ann" gives "Ann" followed by my_following_ta. A null or empty
        // nickname is replaced by my_following just below.
        String title = nickName + getString(R.string.my_following_ta);
        if (TextUtils.isEmpty(nickName)) {
            title = getString(R.string.my_following);
        }
        if (TextUtils.isEmpty(userId)) {
            // With no id in the arguments, the session's own user is listed.
            userId = String.valueOf(Session.getInstance().getUserId());
        }

        notifyInteraction(Uri.parse("").buildUpon().appendQueryParameter("title", title).build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_following_list, container, false);
    }

    @Override
    public void onRefresh() {
        // A refresh always goes back to offset 0 with 30 rows for userId.
        followingPresenter.setOffset(0);
        followingPresenter.setLength(30);
        followingPresenter.setUserId(userId);
        followingPresenter.load(true);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The base handler runs first for every reply, list or follow.
        super.onSuccess(response);
        // A follow reply (request type 1) with status 1 sets the row at the stored flag position to
        // the state sent by the last follow action, then redraws the list. Flag and state come
        // from onClick, so the shop must still be at that index in items.
        if (response.getRequestType() == 1 && response.getStatus() == 1) {
            ((Shop) items.get(followActionPresenter.getFlag())).setFocuse(followActionPresenter.getState());
            // The row object is changed in place, so the adapter has to be told before the button
            // shows the new state.
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter reads the inherited items list directly. Setting this fragment as its click
        // listener sends row-button taps to onClick below.
        listAdapter = new ShopListAdapter(
                getActivity(),
                items);
        ((ShopListAdapter) listAdapter).setOnClickListener(this);
        // The list view is looked up in the inflated layout, so this runs after onCreateView. The
        // first load is started only once the adapter is bound.
        super.setupListView((PullToRefreshListView) getView().findViewById(R.id.listview), listAdapter);
        onRefresh();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a UriListener fails here at attach time, rather than later when a
            // title is sent.
            listener = (UriListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, notifyInteraction sends nothing.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_following:
                // The button's tag must hold the row's index in items as an Integer. It is read
                // twice: once to pick the shop, once as the flag onSuccess uses to find the row
                // again.
                Shop shop = (Shop) items.get((int) v.getTag());

                followActionPresenter.setFlag((int)v.getTag());
                followActionPresenter.setShopId(shop.getShopId());
                //we act an opposite operation
                followActionPresenter.setState(shop.getFocuse() == 0 ? 1 : 0);
                // The state sent is the opposite of the current one: focuse 0 sends 1, and any
                // other value sends 0. The row itself changes only when a status-1 reply arrives.
                followActionPresenter.load(true);

                break;

            default:
                break;
        }
    }
}
