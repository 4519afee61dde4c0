/*
 * Lists one user's posters and lets each row's watch button toggle watching. A PostListRequest
 * typed 0 loads the pages and a PostWatch typed 1 sends a toggle; both report to this fragment.
 * onClick stores the row index and the new state on the PostWatch request, and onSuccess reads
 * them back to update that row on a status-1 reply. When the host is MyPostActivity, tapping a row
 * hands the poster to it. The title goes to the host from onCreateView, not from onCreate.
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
import in.sunny.styler.api.net.request.PostListRequest;
import in.sunny.styler.api.net.request.PostWatch;
import in.sunny.styler.api.data.Poster;
import in.sunny.styler.ui.base.fragment.BaseTableFragment;
import in.sunny.styler.ui.fragment.UriListener;
import in.sunny.styler.ui.post.MyPostActivity;
import in.sunny.styler.widget.pulltorefresh.PullToRefreshListView;

public class UserPostFragment extends BaseTableFragment implements View.OnClickListener{

    protected static final String TAG = UserPostFragment.class.getSimpleName();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private PostWatch watchActionPresenter;
    private String userId;
    private String nickName;


    private PostListRequest postPresenter = new PostListRequest();
    private UriListener listener;
    private BaseAdapter listAdapter;

    public static UserPostFragment newInstance(String param1, String param2) {
        UserPostFragment fragment = new UserPostFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both requests report to this fragment. onSuccess tells a list reply (type 0) from a watch
     * reply (type 1) only by these types.
     */
    public UserPostFragment() {
        // Required empty public constructor
        postPresenter.setRequestType(0);
        postPresenter.setListener(this);

        watchActionPresenter = new PostWatch();
        watchActionPresenter.setRequestType(1);
        watchActionPresenter.setListener(this);
    }

    @Override
    public void onLoadMore() {
        // Paging continues with the list request's current offset, length and user id; only
        // onRefresh resets them.
        postPresenter.reload();
    }

    public void notifyInteraction(Uri uri) {
        if (listener != null) {
            listener.onUriReceived(uri);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Among my own posters a tapped one opens to be edited.
        if (getActivity() instanceof MyPostActivity) {
            ((MyPostActivity) getActivity()).editPoster((Poster) items.get(i));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Only the arguments are read here; the title is built later, in onCreateView.
            userId = getArguments().getString(ARG_PARAM1);
            nickName = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title always uses my_post_ta, whatever the nickname is. It is sent with every view,
        // so the host's bar is the list's again when the list comes back from the back stack.
        notifyInteraction(Uri.parse("").buildUpon().appendQueryParameter("title", nickName + getString(R.string.my_post_ta)).build());
        // This uses the post-content layout, whose navigation bar onActivityCreated hides.
        return inflater.inflate(R.layout.activity_post_content, container, false);
    }

    @Override
    public void onRefresh() {

        // A refresh always restarts at offset 0 with 30 rows for userId.
        postPresenter.setUserId(userId);
        postPresenter.setOffset(0);
        postPresenter.setLength(30);
        postPresenter.load(true);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // The base handler runs first for every reply, whatever its request type.
        super.onSuccess(response);
        // A watch reply (request type 1) with status 1 sets the row at the stored flag position to
        // the state last sent by the watch action, then redraws the list.
        if (response.getRequestType() == 1 && response.getStatus() == 1) {
            ((Poster) items.get(watchActionPresenter.getFlag())).setWatched(watchActionPresenter.getState());
            // The poster is changed in place, so the adapter must be told before the watch button
            // redraws.
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter reads the inherited items list. Setting this fragment as its click listener
        // sends watch-button taps to onClick below.
        listAdapter = new PostAdapter(
                getActivity(),
                items);
        ((PostAdapter)listAdapter).setOnClickListener(this);
        // The list view comes from the inflated layout, and listView is used only after this setup
        // call, so the order matters.
        super.setupListView((PullToRefreshListView) getView().findViewById(R.id.listview), listAdapter);
        getView().findViewById(R.id.navigation_Bar).setVisibility(View.GONE);
        listView.setDividerHeight(18);
        // The first page is requested only once the adapter is bound to items.
        onRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a UriListener fails at attach time, with its own name in the
            // message.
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
                // The button's tag must hold the row's index in items as an Integer. The same
                // index is stored as the flag that onSuccess uses to find the row.
                Poster poster = (Poster) items.get((int)v.getTag());

                watchActionPresenter.setFlag((int)v.getTag());
                watchActionPresenter.setPostId(poster.getPosterId());
                //we act an opposite operation
                watchActionPresenter.setState(poster.getWatched() == 0 ? 1 : 0);
                // The state sent is the opposite of the current one: watched 0 sends 1, and any
                // other value sends 0. The list shows the change only after a status-1 reply.
                watchActionPresenter.load(true);

                break;

            default:
                break;
        }
    }
}
