/*
 * Shows a three-column grid of one user's favorites, filled page by page through a
 * FavorListRequest that reports back to this fragment. onCreate reads a user id and nickname from
 * the arguments, builds a title, takes the id from the session when none is given, and sends the
 * title to the host activity as a URI. onActivityCreated binds a FavorAdapter to the inherited
 * items list and starts the first load through onRefresh.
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
import in.sunny.styler.adapter.FavorAdapter;
import in.sunny.styler.api.net.request.FavorListRequest;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.ui.base.fragment.BaseListFragment;
import in.sunny.styler.ui.fragment.UriListener;
import android.text.TextUtils;

public class UserFavorFragment extends BaseListFragment implements View.OnClickListener {

    protected static final String TAG = UserFavorFragment.class.getSimpleName();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String userId;
    private String nickName;

    private FavorListRequest favorPresenter = new FavorListRequest();
    private UriListener listener;
    private BaseAdapter listAdapter;

    public static UserFavorFragment newInstance(String param1, String param2) {
        UserFavorFragment fragment = new UserFavorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so the request's
     * listener is wired here and every instance, new or restored, gets its replies.
     */
    public UserFavorFragment() {
        // Required empty public constructor
        favorPresenter.setListener(this);
    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh, this resets none of offset, length or user id, so paging goes on with
        // whatever the request already holds.
        favorPresenter.reload();
    }

    public void notifyInteraction(Uri uri) {
        // listener is set in onAttach, which the framework runs before onCreate, and is cleared in
        // onDetach; outside that window this does nothing.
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
        // A null nickName would concatenate as text, but the check below replaces the title then.
        // Example: nickName "Ann" gives "Ann" followed by my_favor_ta, while a null or empty
        // nickname gives my_favor alone.
        String title = nickName + getString(R.string.my_favor_ta);
        if (TextUtils.isEmpty(nickName)) {
            title = getString(R.string.my_favor);
        }
        if (TextUtils.isEmpty(userId)) {
            // With no id in the arguments, the list is for the session's own user, with the id
            // converted to text for the request.
            userId = String.valueOf(Session.getInstance().getUserId());
        }

        notifyInteraction(Uri.parse("").buildUpon().appendQueryParameter("title", title).build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_favor_list, container, false);
    }

    @Override
    public void onRefresh() {
        // Each refresh restarts at offset 0 with a page of 30 rows for the current userId.
        favorPresenter.setUserId(userId);
        favorPresenter.setOffset(0);
        favorPresenter.setLength(30);
        favorPresenter.load(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listAdapter = new FavorAdapter(
                getActivity(),
                items);
        // mode and numColumns are assigned before setupGridView, and gridView is touched only
        // after it returns, so keep this order.
        mode = TYPE_GRID;
        numColumns = 3;
        super.setupGridView(R.id.gridview, listAdapter);
        gridView.setDividerHeight(18);
        onRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a UriListener fails here at attach time, with its own name in the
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

    }
}
