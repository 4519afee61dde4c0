/*
 * Lists the posters one user watches and lets each row's watch button toggle watching. A
 * WatchListRequest typed 0 loads the pages and a PostWatch typed 1 sends a toggle; both report to
 * this fragment, and onSuccess tells them apart by type. onCreate builds the title from the
 * nickname, falls back to the session's user id when none is given, and sends the title to the
 * host. onClick records the row index and the new state on the PostWatch request for onSuccess to
 * apply.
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
import in.sunny.styler.adapter.PostAdapter;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.PostWatch;
import in.sunny.styler.api.net.request.WatchListRequest;
import in.sunny.styler.api.data.Poster;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.ui.base.fragment.BaseTableFragment;
import in.sunny.styler.ui.fragment.UriListener;
import android.text.TextUtils;
import in.sunny.styler.widget.pulltorefresh.PullToRefreshListView;

public class UserWatchFragment extends BaseTableFragment implements View.OnClickListener {

    protected static final String TAG = UserWatchFragment.class.getSimpleName();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String userId;
    private String nickName;


    private WatchListRequest watchPresenter = new WatchListRequest();
    private PostWatch watchActionPresenter;

    private UriListener listener;
    private BaseAdapter listAdapter;


    public static UserWatchFragment newInstance(String param1, String param2) {
        UserWatchFragment fragment = new UserWatchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wiring both requests here covers fragments the framework re-creates. The types 0 and 1 are
     * what onSuccess uses to tell list replies from watch replies.
     */
    public UserWatchFragment() {
        // Required empty public constructor
        watchPresenter.setRequestType(0);
        watchPresenter.setListener(this);

        watchActionPresenter = new PostWatch();
        watchActionPresenter.setRequestType(1);
        watchActionPresenter.setListener(this);

    }

    @Override
    public void onLoadMore() {
        // Paging goes on with the list request's current settings; only onRefresh resets offset,
        // length and user id.
        watchPresenter.reload();
    }

    public void notifyInteraction(Uri uri) {
        if (listener != null) {
            listener.onUriReceived(uri);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM1);
            nickName = getArguments().getString(ARG_PARAM2);
        }

        // Example: nickName "Ann" gives "Ann" followed by my_watch_ta. A null or empty nickname is
        // replaced by my_watch just below.
        String title = nickName + getString(R.string.my_watch_ta);
        if (TextUtils.isEmpty(nickName)) {
            title = getString(R.string.my_watch);
        }
        if (TextUtils.isEmpty(userId)) {
            // With no id in the arguments, the session's own user's watches are listed.
            userId = String.valueOf(Session.getInstance().getUserId());
        }

        notifyInteraction(Uri.parse("").buildUpon().appendQueryParameter("title", title).build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_watch_list, container, false);
    }

    @Override
    public void onRefresh() {

        // Each refresh restarts at offset 0 with 30 rows for userId.
        watchPresenter.setUserId(userId);
        watchPresenter.setOffset(0);
        watchPresenter.setLength(30);
        watchPresenter.load(true);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The base handler runs first for every reply, list or watch.
        super.onSuccess(response);
        // A watch reply (request type 1) with status 1 sets the row at the stored flag position to
        // the state last sent by the watch action, then redraws the list.
        if (response.getRequestType() == 1 && response.getStatus() == 1) {
            ((Poster) items.get(watchActionPresenter.getFlag())).setWatched(watchActionPresenter.getState());
            // The poster was changed in place, so the adapter must be told to redraw.
            listAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter reads the inherited items list. Setting this fragment as its click listener
        // sends watch-button taps to onClick.
        listAdapter = new PostAdapter(
                getActivity(),
                items);
        ((PostAdapter)listAdapter).setOnClickListener(this);
        // The list view comes from the inflated layout, and listView is used only after this call,
        // so setup must come first.
        super.setupListView((PullToRefreshListView) getView().findViewById(R.id.listview), listAdapter);
        getView().findViewById(R.id.navigation_Bar).setVisibility(View.GONE);
        listView.setDividerHeight(18);
        // The first load starts only after the adapter is bound.
        onRefresh();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a UriListener fails here at attach time.
            listener = (UriListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_watch:
                // The button's tag must be the row's index in items as an Integer. It doubles as
                // the flag onSuccess uses to find the row again.
                Poster poster = (Poster) items.get((int)v.getTag());

                watchActionPresenter.setFlag((int)v.getTag());
                watchActionPresenter.setPostId(poster.getPosterId());
                //we act an opposite operation
                watchActionPresenter.setState(poster.getWatched() == 0 ? 1 : 0);
                // The state sent is the opposite of the current one: watched 0 sends 1, and any
                // other value sends 0. The row updates only on a status-1 reply.
                watchActionPresenter.load(true);

                break;

            default:
                break;
        }
    }
}
