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
import in.sunny.styler.api.data.Account;
import in.sunny.styler.api.data.Place;
import in.sunny.styler.api.data.Shop;
import in.sunny.styler.api.data.ShopComment;
import in.sunny.styler.api.data.ShopPhoto;
import in.sunny.styler.api.data.User;
import in.sunny.styler.api.request.ApiResult;
import in.sunny.styler.api.request.shop.ShopCommentRequest;
import in.sunny.styler.api.request.shop.ShopDetailRequest;
import in.sunny.styler.api.request.shop.ShopFollowRequest;
import in.sunny.styler.ui.base.fragment.BaseListFragment;
import in.sunny.styler.ui.fragment.UriListener;
import in.sunny.styler.utils.LocationUtils;
import in.sunny.styler.utils.PhotoWall2;
import in.sunny.styler.utils.StringUtils;
import in.sunny.styler.utils.UiUtils;
import in.sunny.styler.widget.KeyboardListenerLinearLayout;
import in.sunny.styler.widget.NetImageView;
import in.sunny.styler.widget.listener.OnKeyboardChangeListener;
import in.sunny.styler.widget.pulltorefresh.PullToRefreshListView;

/**
 * Shows a shop header (name, distance, photos, follow state) above a list of the shop's comments,
 * with an input bar for comments and replies.
 */
public class ShopDetailFragment extends BaseListFragment implements
        View.OnClickListener {

    public static final String TAG = ShopDetailFragment.class.getSimpleName();

    View rootView;

    private View listHeader;

    private long shopId;

    private String shopKey;

    private BaseAdapter adapter;

    EditText editText;

    private UriListener uriListener;

    private PullToRefreshListView listView;

    private Shop shop = null;

    private ShopDetailRequest detailRequest = new ShopDetailRequest();

    private ShopCommentRequest commentRequest = new ShopCommentRequest();

    private ShopFollowRequest followRequest;

    /**
     * The type numbers set here are what onRequestSucceeded switches on: 0 comments, 1 detail, 2
     * follow. commentRequest gets its listener later, in refresh and sendComment.
     */
    public ShopDetailFragment() {
        commentRequest.setType(0);
        detailRequest = new ShopDetailRequest();
        detailRequest.setType(1);
        followRequest = new ShopFollowRequest();
        followRequest.setType(2);
        followRequest.setListener(this);
    }

    /**
     * Id and key go into the arguments so they survive recreation. onCreate reads them back.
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
        // Cell width is a quarter of the screen width less 13dp, using integer division. Example:
        // a 1080px screen at density 3 gives (1080 - 39) / 4 = 260px per cell, so two photos give
        // a 520px wall.
        int cellWidth = (UiUtils.getScreenWidth(wall.getContext()) - UiUtils.dpToPx(wall.getContext(), 13.0F)) / 4;
        if (count <= 4) {
            wall.getLayoutParams().width = cellWidth * count;
            wall.setMaxPhotoNum(count);
            wall.setNumColumns(count);
        } else {
            wall.getLayoutParams().width = cellWidth * 4;
            // Columns are capped at 4, but the photo limit still equals the full count, so no
            // photo is dropped.
            wall.setMaxPhotoNum(count);
            wall.setNumColumns(4);
        }
    }

    private void sendComment(String content, long replyUserId) {
        // Mode 1 marks a post. onRequestSucceeded uses the mode to tell a new comment apart from a
        // page of the list. replyUserId is -1 when not replying.
        commentRequest.setMode(1);
        commentRequest.setShopId(shop.getId());
        commentRequest.setContent(content);
        commentRequest.setReplyUserId(replyUserId);
        commentRequest.setListener(this);
        commentRequest.post();
    }

    private void showShop() {
        // bindShop runs first, and refresh reads shop.getId(). Both need shop to be set.
        bindShop();
        refresh();
    }

    private void loadShop() {
        detailRequest.setShopId(shopId);
        detailRequest.setShopKey(shopKey);
        detailRequest.setListener(this);
        detailRequest.execute();
    }

    private void bindShop() {
        ((TextView) listHeader.findViewById(R.id.nick)).setText(shop.getName());
        ((TextView) listHeader.findViewById(R.id.res_time)).setText(UiUtils.formatNumber(shop.getTime()));
        NetImageView avatarView = (NetImageView) listHeader.findViewById(R.id.iv_owner_avatar);
        avatarView.setOnClickListener(this);
        String avatar = shop.getAvatar();
        if (!StringUtils.isEmpty(avatar)) {
            avatarView.setRoundPx(5.0F);
            avatarView.setImageUrl(avatar);
        }
        ((TextView) listHeader.findViewById(R.id.tv_title)).setText(shop.getName());
        ((TextView) listHeader.findViewById(R.id.tv_summary)).setText(shop.getSummary());
        ((TextView) listHeader.findViewById(R.id.tv_shop_city)).setText(shop.getCity());
        ((TextView) listHeader.findViewById(R.id.tv_description)).setText(shop.getDescription());
        // Distance is shown, in kilometres, only when a current place is known. Otherwise the
        // field keeps its layout text.
        Place currentPlace = LocationUtils.getCurrentPlace();
        if (currentPlace != null) {
            Place shopPlace = new Place();
            shopPlace.setLatitude(shop.getPlace().getLatitude());
            shopPlace.setLongitude(shop.getPlace().getLongitude());
            String distance = UiUtils.formatNumber(LocationUtils.distance(currentPlace, shopPlace, LocationUtils.Unit.KILOMETER));
            ((TextView) listHeader.findViewById(R.id.distance_amount)).setText(distance + getString(R.string.kilometer));
        }
        // With no photos the wall is left as inflated.
        if (shop.getPhotos() != null && shop.getPhotos().size() > 0) {
            bindPhotos();
        }
        // A zero follower count shows blank text rather than "0".
        if (shop.getFollowerCount() > 0) {
            ((TextView) listHeader.findViewById(R.id.tv_follower)).setText(String.valueOf(shop.getFollowerCount()));
        } else {
            ((TextView) listHeader.findViewById(R.id.tv_follower)).setText("");
        }
        bindFollowButton();
    }

    private void bindPhotos() {
        PhotoWall2 wall = (PhotoWall2) listHeader.findViewById(R.id.photoWall);
        // The wall is cleared first so rebinding does not add the photos twice.
        wall.clear();
        layoutPhotoWall(wall, shop.getPhotos().size());
        for (ShopPhoto photo : shop.getPhotos()) {
            PhotoWall2.Photo item = new PhotoWall2.Photo();
            item.setUrl(photo.getUrl());
            item.setId(photo.getId());
            wall.addPhoto(item);
        }
    }

    private void bindFollowButton() {
        Button button = (Button) listHeader.findViewById(R.id.btn_following);
        // Any followed value above 0 counts as following.
        if (shop.getFollowed() > 0) {
            UiUtils.setFollowState(button, true);
            button.setText(R.string.shop_follow_already);
        } else {
            UiUtils.setFollowState(button, false);
            button.setText(R.string.shop_follow);
        }
    }

    @Override
    public void loadMore() {
        commentRequest.execute();
    }

    public void sendUri(Uri uri) {
        if (uriListener != null) {
            uriListener.onUriReceived(uri);
        }
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShopComment comment = (ShopComment) items.get(position);
        // The author's id is stored as a Long tag on the edit box. The send button reads it back
        // as the reply target.
        startReply("@" + comment.getUser().getNick() + " ", Long.valueOf(comment.getUser().getId()));
    }

    @Override
    public void onRequestStarted(ApiResult result) {
        super.onRequestStarted(result);
    }

    public void startReply(String text, Object tag) {
        editText.requestFocus();
        editText.setText(text);
        editText.setTag(tag);
        // The caret goes to the end so typing continues after "@nick ".
        editText.setSelection(text.length());
        UiUtils.showKeyboard(getActivity(), editText);
    }

    @Override
    public void refresh() {
        // Mode 0 with offset 0 reloads the first page of 30 comments. loadMore re-executes the
        // same request as it then stands.
        commentRequest.setMode(0);
        commentRequest.setOffset(0);
        commentRequest.setLimit(30);
        commentRequest.setShopId(shop.getId());
        commentRequest.setListener(this);
        commentRequest.execute();
    }

    @Override
    public void onRequestFailed(ApiResult result) {
        super.onRequestFailed(result);
    }

    @Override
    public void onRequestSucceeded(ApiResult result) {
        if (result.getType() == 0) {
            if (commentRequest.getMode() == 1) {
                loadingDialog.dismiss();
                // The returned comment is given the signed-in account as its author. It is
                // inserted at the top and the count is raised locally, with no reload.
                ShopComment comment = (ShopComment) result.getData();
                User user = new User();
                user.setId(Account.getInstance().getUserId());
                user.setAvatar(Account.getInstance().getAvatar());
                user.setNick(Account.getInstance().getNick());
                comment.setUser(user);
                items.add(0, comment);
                adapter.notifyDataSetChanged();
                commentRequest.setCommentCount(commentRequest.getCommentCount() + 1);
                String countText = commentRequest.getCommentCount() + getString(R.string.str_commit);
                ((TextView) rootView.findViewById(R.id.tv_comment_count)).setText(countText);
                listView.setSelection(listView.getCount());
            } else if (commentRequest.getMode() == 0) {
                super.onRequestSucceeded(result);
                String countText = commentRequest.getCommentCount() + getString(R.string.str_commit);
                ((TextView) listHeader.findViewById(R.id.tv_comment_count)).setText(countText);
            }
        } else if (result.getType() == 1 && result.getData() != null) {
            // A detail result with null data falls through all branches and is ignored.
            super.onRequestSucceeded(result);
            shop = (Shop) result.getData();
            showShop();
            // The action name must match the one ShopActivity checks to cache the owner for chat.
            sendUri(Uri.parse("").buildUpon().appendQueryParameter("action", "fragment_shop_detail")
                    .appendQueryParameter("user_key", shop.getOwnerKey()).appendQueryParameter("user_nick", shop.getName())
                    .appendQueryParameter("user_portrait", shop.getAvatar()).build());
        } else if (result.getType() == 2) {
            super.onRequestSucceeded(result);
            // Follow state is taken from the value that was requested, not read from the response.
            shop.setFollowed(followRequest.getFollow());
            bindFollowButton();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement UriListener fails here, at attach time.
            uriListener = (UriListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_following:
                followRequest.setShopId(shop.getId());
                // Toggle: follow when not yet followed, otherwise unfollow
                followRequest.setFollow(shop.getFollowed() == 0 ? 1 : 0);
                followRequest.execute(true);
                break;
            case R.id.iv_message:
                startReply("", null);
                break;
            case R.id.btn_talk:
                UiUtils.startChat(getActivity(), shop.getOwnerKey(), shop.getName());
                break;
            case R.id.place_linearlayout:
                UiUtils.openMap(getActivity(), shop.getPlace(), 0);
                break;
            case R.id.btn_send: {
                UiUtils.hideKeyboard(editText);
                // -1 means a plain comment, not a reply.
                long replyUserId = -1L;
                if (editText.getTag() != null) {
                    replyUserId = (Long) editText.getTag();
                }
                // Empty input is not sent. Whitespace-only input still is.
                if (!editText.getText().toString().equals("")) {
                    sendComment(editText.getText().toString(), replyUserId);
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
        if (getArguments() != null) {
            shopId = getArguments().getLong("shop_id");
            shopKey = getArguments().getString("shop_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept across onCreateView calls, so the shop loads only once. The title is
        // still resent every time the view is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shop_detail, container,
                    false);
            listHeader = inflater.inflate(R.layout.fragment_shop_detail_head, null);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
            listView.setCacheColorHint(0);
            listView.setDividerHeight(1);
            listView.addHeaderView(listHeader);
            ((KeyboardListenerLinearLayout) rootView.findViewById(R.id.keyboardListenerLinearLayout))
                    .setOnKeyboardStateChangedListener(new KeyboardListener(this));
            rootView.findViewById(R.id.iv_message).setOnClickListener(this);
            adapter = new ShopCommentAdapter(getActivity(), items);
            super.setupList(listView, adapter);
            editText = (EditText) rootView.findViewById(R.id.edit);
            editText.clearFocus();
            editText.setOnClickListener(this);
            editText.setOnEditorActionListener(new HideKeyboardOnDoneListener(this));
            rootView.findViewById(R.id.btn_send).setOnClickListener(this);
            listHeader.findViewById(R.id.place_linearlayout).setOnClickListener(this);
            rootView.findViewById(R.id.btn_talk).setOnClickListener(this);
            listHeader.findViewById(R.id.btn_following).setOnClickListener(this);
            loadShop();
        }
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("title", getString(R.string.shop_detail));
        sendUri(builder.build());
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This is cleared on detach so sendUri becomes a no-op.
        uriListener = null;
    }

    /**
     * Visibility changes are posted through a Handler rather than made inside the keyboard
     * callback.
     */
    final class KeyboardListener implements OnKeyboardChangeListener {

        final ShopDetailFragment fragment;

        KeyboardListener(ShopDetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onKeyboardShown() {
            new Handler().post(new ShowEditRunnable(this));
        }

        @Override
        public void onKeyboardHidden() {
            new Handler().post(new HideEditRunnable(this));
        }
    }
}
