/*
 * Shows a user's profile card and entries leading to that user's posts, watches, favorites and
 * following lists. onCreate passes the user key from the arguments to a SpaceInfoRequest and
 * starts it. A status-1 reply is stored in userInfo and bound to the portrait and nickname views.
 * Nickname, key and avatar also go to the host as a URI tagged with this fragment's TAG. Click
 * handlers are set in onActivityCreated but act only once userInfo is set. The host must implement
 * UriListener.
 */
package in.sunny.styler.ui.userspace;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.SpaceInfoRequest;
import in.sunny.styler.api.c.ErrorMessages;
import in.sunny.styler.api.data.UserBaseInfo;
import in.sunny.styler.api.data.UserResponse;
import in.sunny.styler.ui.base.fragment.BaseFragment;
import in.sunny.styler.ui.fragment.UriListener;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.widget.NetImageView;

import java.util.ArrayList;

/**
 * <p>User's info display and detail access</p>
 */
public class UserSpaceFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = UserSpaceFragment.class.getSimpleName();

    /**
     * The user key is stored under "userkey", unlike the plain param1 used by the list fragments.
     */
    private static final String ARG_PARAM1 = "userkey",
            ARG_PARAM2 = "param2";
    private String userKey, extraParam;

    private UserResponse userInfo;
    private UriListener listener;
    private SpaceInfoRequest userInfoPresenter = new SpaceInfoRequest();

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param userKey UserKey, 唯一的识别码
     * @param param2 String param
     *
     * @return A new instance of fragment UserSpaceFragment.
     */
    public static UserSpaceFragment newInstance(String userKey, String param2) {
        UserSpaceFragment fragment = new UserSpaceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, userKey);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The framework re-creates fragments through this constructor, so the info request is wired to
     * this fragment here and its reply always reaches onSuccess.
     */
    public UserSpaceFragment() {
        // Required empty public constructor
        userInfoPresenter.setListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userKey = getArguments().getString(ARG_PARAM1);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
        // load the user's information
        userInfoPresenter.setKey(userKey);
        // The request starts in onCreate, before any view exists. Its reply is bound to views, so
        // it is handled through bindUserCard.
        userInfoPresenter.reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragement_user_space, container, false);
    }


    /**
     * Shows the user's portrait and nick and passes them on to the listener
     */

    private void bindUserCard(UserBaseInfo user) {
        // getView() must already return the inflated layout when this runs, since both widgets are
        // looked up through it.
        NetImageView userPortrait =  (NetImageView)getView().findViewById(R.id.user_space_photo);
        userPortrait.loadSmallThumbnail(user.getAvatar());

        TextView text = (TextView)getView().findViewById(R.id.user_nick);
        text.setText(user.getNick());

        // The fragment part set to TAG lets the host tell this card from the plain title URIs the
        // list fragments send. The nick is sent twice, as title and as user_nick.
        notifyInteraction(Uri.parse("").buildUpon()
                .appendQueryParameter("title", user.getNick())
                .appendQueryParameter("user_key", user.getKey())
                .appendQueryParameter("user_nick", user.getNick())
                .appendQueryParameter("user_portrait", user.getAvatar())
                .fragment(TAG).build());
    }


    /**
     * set User info
     */
    private void setUserInfo(UserResponse theUserInfo) {

        // Storing the reply is what turns on the click handlers in onClick.
        this.userInfo = theUserInfo;

        bindUserCard(theUserInfo.getUser());
    }


    /*
     * Liek a bus, dispatch action to listener
     */
    public void notifyInteraction(Uri uri) {
        if (listener != null) {
            listener.onUriReceived(uri);
        }
    }

    @Override
    public void onSuccess(ApiResponse response) {
        super.onSuccess(response);
        // Only a status-1 reply is used. Its data is cast to UserResponse, so the info request
        // must reply with that type.
        if (response.getStatus() == 1) {
            if (response.getStatus() == 1) {
                setUserInfo((UserResponse) response.getData());
            } else {
                AppHelper.showErrorToast(getActivity(), ErrorMessages.getErrorMessage(response.getCode(), response.getMessage()));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist here because onCreateView has returned. Handlers are wired now, before
        // any data arrives, and onClick guards against that.
        NetImageView userPortrait =  (NetImageView)getView().findViewById(R.id.user_space_photo);

        userPortrait.setOnClickListener(this);
        userPortrait.setRoundPx(5);
        getView().findViewById(R.id.user_post).setOnClickListener(this);
        getView().findViewById(R.id.user_watch).setOnClickListener(this);
        getView().findViewById(R.id.user_favorite).setOnClickListener(this);
        getView().findViewById(R.id.user_following).setOnClickListener(this);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a UriListener fails here, at attach time.
            listener = (UriListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * mapping with onAttach();
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Every branch reads userInfo, which is set only by a successful info load; until then a
        // tap does nothing.
        if (userInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.user_space_photo:
                ArrayList<String> list = new ArrayList<String>();
                // The picture viewer gets a one-item list holding the avatar, opened at index 0.
                list.add(userInfo.getUser().getAvatar());
                AppHelper.openPictureViewer(getActivity(), list, 0);
                break;

            case R.id.user_post:
                // Each entry opens the same user screen with the numeric id as text and the nick.
                // Only the last argument differs: 1 to 4 for posts, watches, favorites and
                // following, in that order.
                AppHelper.openUserInfo(getActivity(), String.valueOf(userInfo.getUser().getUserId()), userInfo.getUser().getNick(), 1);
                break;

            case R.id.user_watch:
                AppHelper.openUserInfo(getActivity(), String.valueOf(userInfo.getUser().getUserId()), userInfo.getUser().getNick(), 2);
                break;
            case R.id.user_favorite:
                AppHelper.openUserInfo(getActivity(), String.valueOf(userInfo.getUser().getUserId()), userInfo.getUser().getNick(), 3);
                break;
            case R.id.user_following:
                AppHelper.openUserInfo(getActivity(), String.valueOf(userInfo.getUser().getUserId()), userInfo.getUser().getNick(), 4);
                break;

            default:
                break;
        }
    }
}
