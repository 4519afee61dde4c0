/*
 * Shows one shop: a list header with its profile, photos, distance and follow state, above a
 * pull-to-refresh list of its comments and an edit bar for posting. onCreateView builds the views
 * once and asks for the detail. The detail reply stores the shop, fills the header, loads the
 * first comment page and sends the shop's chat identity to the host activity as a uri. All replies
 * come back through onSuccess, told apart by the request type set in the constructor. One comment
 * request serves both listing (mode 0) and posting (mode 1), so its mode is set before each call,
 * and shop stays null until the detail arrives.
 */
package in.sunny.styler.ui.shop;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.adapter.ShopCommentAdapter;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.data.Place;
import in.sunny.styler.api.data.Shop;
import in.sunny.styler.api.data.ShopComment;
import in.sunny.styler.api.data.Photo;
import in.sunny.styler.api.data.UserBaseInfo;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.ShopCommentList;
import in.sunny.styler.api.net.request.ShopDetail;
import in.sunny.styler.api.net.request.ShopFollow;
import in.sunny.styler.ui.base.fragment.BaseTableFragment;
import in.sunny.styler.ui.fragment.UriListener;
import in.sunny.styler.utils.LocationHelper;
import in.sunny.styler.utils.PhotoWall2;
import android.text.TextUtils;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.widget.KeyboardListenerLinearLayout;
import in.sunny.styler.widget.NetImageView;
import in.sunny.styler.widget.listener.KeyboardListener;
import in.sunny.styler.widget.pulltorefresh.PullToRefreshListView;

public class ShopDetailFragment extends BaseTableFragment implements
        View.OnClickListener {

    public static final String TAG = ShopDetailFragment.class.getSimpleName();

    /**
     * Built once and kept across onCreateView calls; the keyboard runnables reach it through
     * KeyboardWatcher to swap the edit and bottom bars.
     */
    View rootView;

    private View listHeader;

    private long shopId;

    private String shopKey;

    private BaseAdapter adapter;

    /**
     * Its tag holds the user id being replied to as a Long, or null for a plain comment;
     * startReply sets it and the send button reads it.
     */
    EditText editText;

    /**
     * The host activity, set in onAttach and cleared in onDetach; sendUri drops uris while it is
     * null.
     */
    private UriListener uriListener;

    private PullToRefreshListView listView;

    /**
     * Null until a detail reply with data arrives in onSuccess.
     */
    private Shop shop = null;

    private ShopDetail detailRequest = new ShopDetail();

    private ShopCommentList commentRequest = new ShopCommentList();

    private ShopFollow followRequest;

    /**
     * The type numbers set here are what onSuccess switches on: 0 comments, 1 detail, 2
     * follow. commentRequest gets its listener later, in onRefresh and sendComment.
     */
    public ShopDetailFragment() {
        commentRequest.setRequestType(0);
        detailRequest = new ShopDetail();
        detailRequest.setRequestType(1);
        followRequest = new ShopFollow();
        followRequest.setRequestType(2);
        followRequest.setListener(this);
    }

    /**
     * The id and key travel in the arguments bundle and are read back in onCreate, so a fragment
     * rebuilt by the system keeps them.
     */
    public static ShopDetailFragment newInstance(long shopId, String key) {
        ShopDetailFragment shopDetailFragment = new ShopDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("shop_id", shopId);
        bundle.putString("shop_key", key);
        shopDetailFragment.setArguments(bundle);
        return shopDetailFragment;
    }

    // Up to four photos per row; the wall shrinks to fit fewer photos.
    private void layoutPhotoWall(PhotoWall2 wall, int count) {
        // Example: on a 1080 px screen where 13 dp is 39 px, cellWidth is (1080 - 39) / 4 = 260
        // with integer division; 2 photos give a 520 px wall of 2 columns, 7 photos a 1040 px wall
        // of 4 columns holding all 7.
        int cellWidth = (AppHelper.getScreenWidth(wall.getContext()) - AppHelper.dpToPx(wall.getContext(), 13.0F)) / 4;
        if (count <= 4) {
            wall.getLayoutParams().width = cellWidth * count;
            wall.setMaxPhotoNum(count);
            wall.setNumColumns(count);
        } else {
            wall.getLayoutParams().width = cellWidth * 4;
            wall.setMaxPhotoNum(count);
            wall.setNumColumns(4);
        }
    }

    private void sendComment(String content, long replyUserId) {
        // Mode 1 marks a post. onSuccess uses the mode to tell a new comment apart from a
        // page of the list. replyUserId is -1 when not replying.
        commentRequest.setMode(1);
        // Reached only from the send button, after onClick has made sure shop is set.
        commentRequest.setShopId(shop.getShopId());
        commentRequest.setContent(content);
        commentRequest.setAtUserId(replyUserId);
        commentRequest.setListener(this);
        commentRequest.refresh();
    }

    private void showShop() {
        // bindShop runs first, and onRefresh reads shop.getShopId(). Both need shop to be set.
        bindShop();
        onRefresh();
    }

    /**
     * shopId and shopKey come from the arguments; the reply arrives in onSuccess as request type
     * 1.
     */
    private void loadShop() {
        detailRequest.setShopId(shopId);
        detailRequest.setShopKey(shopKey);
        detailRequest.setListener(this);
        detailRequest.load(true);
    }

    /**
     * Fills the list header from shop; run again on each detail reply, so every field is
     * overwritten.
     */
    private void bindShop() {
        ((TextView) listHeader.findViewById(R.id.nick)).setText(shop.getNick());
        ((TextView) listHeader.findViewById(R.id.res_time)).setText(AppHelper.formatRelativeTime(shop.getCreatedate()));
        NetImageView avatarView = (NetImageView) listHeader.findViewById(R.id.iv_owner_avatar);
        avatarView.setOnClickListener(this);
        String avatar = shop.getAvatar();
        // With no avatar url the image view keeps whatever its layout shows.
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setRoundPx(5.0F);
            avatarView.setImageUrl(avatar);
        }
        ((TextView) listHeader.findViewById(R.id.tv_title)).setText(shop.getNick());
        ((TextView) listHeader.findViewById(R.id.tv_summary)).setText(shop.getSummary());
        ((TextView) listHeader.findViewById(R.id.tv_shop_city)).setText(shop.getCity());
        ((TextView) listHeader.findViewById(R.id.tv_description)).setText(shop.getIntro());
        // The distance line is filled only when a current location is known; it shows the
        // formatted kilometre count followed by the kilometre string.
        Place currentPlace = LocationHelper.getCurrentPlace();
        if (currentPlace != null) {
            Place shopPlace = new Place();
            shopPlace.setLatitude(shop.getAddress().getLatitude());
            shopPlace.setLongitude(shop.getAddress().getLongitude());
            String distance = AppHelper.formatNumber(LocationHelper.distanceBetween(currentPlace, shopPlace, LocationHelper.DistanceUnit.KILOMETER));
            ((TextView) listHeader.findViewById(R.id.distance_amount)).setText(distance + getString(R.string.kilometer));
        }
        // With no photos the wall is left as it was.
        if (shop.getPhotos() != null && shop.getPhotos().size() > 0) {
            bindPhotos();
        }
        // A count of zero shows as empty text rather than "0".
        if (shop.getFollower() > 0) {
            ((TextView) listHeader.findViewById(R.id.tv_follower)).setText(String.valueOf(shop.getFollower()));
        } else {
            ((TextView) listHeader.findViewById(R.id.tv_follower)).setText("");
        }
        bindFollowButton();
    }

    /**
     * Clearing first keeps a repeated bind from stacking the same photos twice.
     */
    private void bindPhotos() {
        PhotoWall2 wall = (PhotoWall2) listHeader.findViewById(R.id.photoWall);
        wall.clearPhotos();
        layoutPhotoWall(wall, shop.getPhotos().size());
        for (Photo photo : shop.getPhotos()) {
            PhotoWall2.PhotoItem item = new PhotoWall2.PhotoItem();
            item.setUrl(photo.getUrl());
            item.setId(photo.getId());
            wall.addPhoto(item);
        }
    }

    private void bindFollowButton() {
        Button button = (Button) listHeader.findViewById(R.id.btn_following);
        // focuse above zero means followed; onClick toggles it between 1 and 0.
        if (shop.getFocuse() > 0) {
            AppHelper.styleButton(button, true);
            button.setText(R.string.shop_follow_already);
        } else {
            AppHelper.styleButton(button, false);
            button.setText(R.string.shop_follow);
        }
    }

    @Override
    public void onLoadMore() {
        // Back to listing: after a comment was sent the request still stands in post mode.
        commentRequest.setMode(0);
        commentRequest.reload();
    }

    /**
     * The host turns the query parameters into title, button or chat cache changes; with no host
     * attached the uri is lost.
     */
    public void sendUri(Uri uri) {
        if (uriListener != null) {
            uriListener.onUriReceived(uri);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShopComment comment = (ShopComment) items.get(position);
        startReply("@" + comment.getCommenter().getNick() + " ", Long.valueOf(comment.getCommenter().getUserId()));
    }

    @Override
    public void onLoaded(ApiResponse result) {
        super.onLoaded(result);
    }

    public void startReply(String text, Object tag) {
        editText.requestFocus();
        editText.setText(text);
        editText.setTag(tag);
        editText.setSelection(text.length());
        AppHelper.showKeyboard(getActivity(), editText);
    }

    @Override
    public void onRefresh() {
        // Mode 0 with offset 0 reloads the first page of 30 comments. onLoadMore asks for the next
        // page of the same shop. Before the detail reply there is no shop; its arrival loads them.
        if (shop == null) {
            // Ends the pull spinner even though nothing is loaded.
            listView.onRefreshComplete();
            return;
        }
        commentRequest.setMode(0);
        commentRequest.setOffset(0);
        commentRequest.setLength(30);
        commentRequest.setShopId(shop.getShopId());
        commentRequest.setListener(this);
        commentRequest.load(true);
    }

    @Override
    public void onError(ApiResponse result) {
        super.onError(result);
    }

    @Override
    public void onSuccess(ApiResponse result) {
        // Type 0 is the shared comment request; its current mode tells a posted comment from a
        // fetched page.
        if (result.getRequestType() == 0) {
            if (commentRequest.getMode() == 1) {
                // Assumes the base class showed progressDialog when the post started.
                progressDialog.dismiss();
                // The returned comment is given the signed-in account as its author. It is
                // inserted at the top, where the list then scrolls, and the count is raised
                // locally, with no reload.
                ShopComment comment = (ShopComment) result.getData();
                UserBaseInfo user = new UserBaseInfo();
                user.setUserId(Session.getInstance().getUserId());
                user.setAvatar(Session.getInstance().getAvatar());
                user.setNick(Session.getInstance().getNick());
                comment.setCommenter(user);
                items.add(0, comment);
                adapter.notifyDataSetChanged();
                commentRequest.setTotalCount(commentRequest.getTotalCount() + 1);
                String countText = commentRequest.getTotalCount() + getString(R.string.str_commit);
                ((TextView) rootView.findViewById(R.id.tv_comment_count)).setText(countText);
                listView.setSelection(listView.getHeaderViewsCount());
            } else if (commentRequest.getMode() == 0) {
                super.onSuccess(result);
                String countText = commentRequest.getTotalCount() + getString(R.string.str_commit);
                ((TextView) listHeader.findViewById(R.id.tv_comment_count)).setText(countText);
            }
        } else if (result.getRequestType() == 1 && result.getData() != null) {
            super.onSuccess(result);
            shop = (Shop) result.getData();
            showShop();
            // The uri carries only query parameters; ShopActivity's second action switch reads
            // them to refresh the chat user cache.
            sendUri(Uri.parse("").buildUpon().appendQueryParameter("action", "fragment_shop_detail")
                    .appendQueryParameter("user_key", shop.getKey()).appendQueryParameter("user_nick", shop.getNick())
                    .appendQueryParameter("user_portrait", shop.getAvatar()).build());
        } else if (result.getRequestType() == 2 && result.getStatus() == 1) {
            super.onSuccess(result);
            // An accepted follow takes the value that was requested, not one read from the response.
            shop.setFocuse(followRequest.getState());
            bindFollowButton();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement UriListener; any other activity fails here with a
            // ClassCastException.
            uriListener = (UriListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Everything but starting a comment needs the shop, which comes with the detail reply.
        if (shop == null && v.getId() != R.id.iv_message) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_following:
                followRequest.setShopId(shop.getShopId());
                // Toggle: follow when not yet followed, otherwise unfollow
                followRequest.setState(shop.getFocuse() == 0 ? 1 : 0);
                followRequest.load(true);
                break;
            case R.id.iv_message:
                startReply("", null);
                break;
            case R.id.btn_talk:
                AppHelper.startPrivateChat(getActivity(), shop.getKey(), shop.getNick());
                break;
            case R.id.place_linearlayout:
                AppHelper.openGaodeLocation(getActivity(), shop.getAddress(), 0);
                break;
            case R.id.btn_send: {
                // The keyboard is hidden even when the field is empty and nothing is sent.
                AppHelper.hideKeyboard(editText);
                // -1 means no reply target.
                long replyUserId = -1L;
                if (editText.getTag() != null) {
                    replyUserId = (Long) editText.getTag();
                }
                // Empty text sends nothing and keeps any reply tag for the next try.
                if (!editText.getText().toString().equals("")) {
                    sendComment(editText.getText().toString(), replyUserId);
                    // A reply is sent once; what is typed next is a plain comment.
                    editText.setTag(null);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments shopId stays 0 and shopKey null.
        if (getArguments() != null) {
            shopId = getArguments().getLong("shop_id");
            shopKey = getArguments().getString("shop_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the fragment comes back from the back stack its views already exist, so the
        // listeners and the detail load are set up only on first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shop_detail, container,
                    false);
            // Inflated without a parent; it is attached only as the list's header view.
            listHeader = inflater.inflate(R.layout.fragment_shop_detail_head, null);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
            listView.setCacheColorHint(0);
            listView.setDividerHeight(1);
            listView.addHeaderView(listHeader);
            ((KeyboardListenerLinearLayout) rootView.findViewById(R.id.keyboardListenerLinearLayout))
                    .setKeyboardListener(new KeyboardWatcher(this));
            rootView.findViewById(R.id.iv_message).setOnClickListener(this);
            adapter = new ShopCommentAdapter(getActivity(), items);
            super.setupListView(listView, adapter);
            editText = (EditText) rootView.findViewById(R.id.edit);
            editText.clearFocus();
            editText.setOnClickListener(this);
            editText.setOnEditorActionListener(new HideKeyboardOnDoneListener(this));
            rootView.findViewById(R.id.btn_send).setOnClickListener(this);
            listHeader.findViewById(R.id.place_linearlayout).setOnClickListener(this);
            rootView.findViewById(R.id.btn_talk).setOnClickListener(this);
            listHeader.findViewById(R.id.btn_following).setOnClickListener(this);
            // The load runs last, after the header, adapter and listeners exist, because its reply
            // fills them.
            loadShop();
        }
        // Sent on every view creation, so the title is restored when this screen returns from the
        // back stack.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("title", getString(R.string.shop_detail));
        sendUri(builder.build());
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so sendUri no longer reaches an activity that has let go of this fragment.
        uriListener = null;
    }

    /**
     * Receives keyboard show and hide events from the root layout and hands each to a runnable
     * that swaps the edit bar and the bottom bar.
     */
    final class KeyboardWatcher implements KeyboardListener {

        final ShopDetailFragment fragment;

        KeyboardWatcher(ShopDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onKeyboardShown() {
            // Posting makes the visibility change run after the current callback returns, not
            // inside it.
            new Handler().post(new ShowEditRunnable(this));
        }

        @Override
        public void onKeyboardHidden() {
            new Handler().post(new HideEditRunnable(this));
        }
    }
}
