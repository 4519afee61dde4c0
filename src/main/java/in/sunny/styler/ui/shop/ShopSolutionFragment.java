/*
 * Displays one shop solution with its photo grid, shop details and like state, and optionally the
 * poster it answers, with watch, like and follow toggles that go through the server. onCreate
 * reads the arguments from newInstance. onActivityCreated wires the like and chat buttons, sends
 * the screen title to the host through the UriListener taken in onAttach, starts the detail
 * request and binds any poster passed in. The detail response fills the solution and poster
 * fields, which the click handler and later toggle responses read and update. Each toggle sends
 * the inverse of the current 0/1 flag, and on success stores that flag in the model before
 * restyling the control.
 */
package in.sunny.styler.ui.shop;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.PostWatch;
import in.sunny.styler.api.net.request.ShopFollow;
import in.sunny.styler.api.net.request.SolutionDetail;
import in.sunny.styler.api.net.request.SolutionFavor;
import in.sunny.styler.api.data.Photo;
import in.sunny.styler.api.data.Poster;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.data.Solution;
import in.sunny.styler.ui.base.fragment.BaseFragment;
import in.sunny.styler.ui.fragment.UriListener;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.PhotoWall2;
import android.text.TextUtils;
import in.sunny.styler.widget.NetImageView;

import java.util.ArrayList;

/**
 * Shows one solution and, when known, the poster it belongs to. All four requests report back to
 * this fragment; onSuccess tells them apart by request type, using the same numbers as the request
 * types set in the constructor.
 */
public class ShopSolutionFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ShopSolutionFragment.class.getSimpleName();
    private String solutionId;
    private String posterId;
    /**
     * Comes either from the arguments or from a detail response that returns a Poster; bindPoster
     * and the watch toggle read it.
     */
    private Poster poster;
    /**
     * Stays null until a detail response arrives and is replaced by each later one; the like and
     * follow responses write their flags into it.
     */
    private Solution solution;
    private UriListener listener;
    private SolutionDetail detailRequest = new SolutionDetail();
    private SolutionFavor likeRequest;
    private PostWatch watchRequest;
    private ShopFollow followRequest;

    /**
     * Each request is built once, and the same objects are reused for every load and click;
     * setting this fragment as listener routes all their answers to onSuccess.
     */
    public ShopSolutionFragment() {

        // Request types: 1 detail, 2 like, 3 watch poster, 4 follow shop
        detailRequest.setRequestType(1);
        detailRequest.setListener(this);

        likeRequest = new SolutionFavor();
        likeRequest.setRequestType(2);
        likeRequest.setListener(this);

        watchRequest = new PostWatch();
        watchRequest.setRequestType(3);
        watchRequest.setListener(this);

        followRequest = new ShopFollow();
        followRequest.setRequestType(4);
        followRequest.setListener(this);
    }

    /**
     * Puts the ids and an optional Poster in the arguments bundle so the fragment manager can
     * recreate the fragment with them; onCreate reads them back under the same keys.
     */
    public static ShopSolutionFragment newInstance(String solution_id,String poster_id,Poster poster) {
        ShopSolutionFragment fragment = new ShopSolutionFragment();
        Bundle args = new Bundle();
        args.putString("solution_id", solution_id);
        args.putString("poster_id", poster_id);
        args.putParcelable("poster_object", poster);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            solutionId = getArguments().getString("solution_id");
            posterId = getArguments().getString("poster_id");
            // Null when no poster was passed; the screen then waits for the detail response to
            // supply one.
            poster = getArguments().getParcelable("poster_object");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_solution, container, false);
    }

    /**
     * Rebuilds the poster's wall with a fixed four columns, adding one item per photo with its URL
     * and id; clearing first keeps repeated binds from stacking duplicates.
     */
    private void fillPhotoWall(Poster poster, PhotoWall2 photoWall) {
        photoWall.clearPhotos();
        layoutPhotoWall(photoWall, poster.getPhotos().size(), 4);
        for (Photo photo : poster.getPhotos()) {
            PhotoWall2.PhotoItem item = new PhotoWall2.PhotoItem();
            item.setUrl(photo.getUrl());
            item.setId(photo.getId());
            photoWall.addPhoto(item);

        }
    }

    /**
     * Does the same for the solution's own wall, which it looks up in the fragment's view, using
     * the column count it is given (2 from bindSolution).
     */
    private void fillSolutionWall(Solution solution, int columns) {
        PhotoWall2 photoWall = (PhotoWall2) getView().findViewById(R.id.photoWall2);
        photoWall.clearPhotos();
        layoutPhotoWall(photoWall,solution.getPhotos().size(),columns);
        for (Photo photo : (ArrayList<Photo>) solution.getPhotos()) {
            PhotoWall2.PhotoItem item = new PhotoWall2.PhotoItem();
            item.setUrl(photo.getUrl());
            item.setId(photo.getId());
            photoWall.addPhoto(item);
        }
    }

    /**
     * Sizes the wall so it never spans more columns than it has photos. Example: a 1080 px screen,
     * 13dp = 39 px at 3x density, and 2 columns give a cell of (1080 - 39) / 2 = 520 px; one photo
     * gives a 520 px wall with one column, and five photos a 1040 px wall with two. The max photo
     * count is always the full count.
     */
    private void layoutPhotoWall(PhotoWall2 photoWall, int photonums, int colums) {
        // Cell width: screen width minus 13dp, split over the columns
        int width = (AppHelper.getScreenWidth(photoWall.getContext()) - AppHelper.dpToPx(photoWall.getContext(), 13.0F)) / colums;
        if (photonums <= colums) {
            photoWall.getLayoutParams().width = width * photonums;
            photoWall.setMaxPhotoNum(photonums);
            photoWall.setNumColumns(photonums);
        } else {
            photoWall.getLayoutParams().width = width * colums;
            photoWall.setMaxPhotoNum(photonums);
            photoWall.setNumColumns(colums);
        }
    }

    /**
     * Callers turn the stored 0/1 liked flag into this boolean.
     */
    private void setLikeIcon(boolean liked) {
        ImageView imageView = (ImageView) getView().findViewById(R.id.iv_like_icon);
        if (liked) {
            imageView.setImageResource(R.drawable.mid_like_icon);
        } else {
            imageView.setImageResource(R.drawable.mid_dislike_icon);
        }
    }

    private void updateWatchButton() {
        // Any positive watched value counts as watched and gets the "already" label and the true
        // button style.
        if (poster.getWatched() > 0) {
            AppHelper.styleButton((Button) getView().findViewById(R.id.btn_watch), true);
            ((Button) getView().findViewById(R.id.btn_watch)).setText(R.string.post_watch_already);
        } else {
            AppHelper.styleButton((Button) getView().findViewById(R.id.btn_watch), false);
            ((Button) getView().findViewById(R.id.btn_watch)).setText(R.string.post_watch);
        }
    }

    /**
     * Works like updateWatchButton, but for the follow flag of the current solution's shop.
     */
    private void updateFollowButton() {
        Button button = (Button) getView().findViewById(R.id.btn_shop_following);
        if (solution.getShop().getFocuse() > 0) {
            AppHelper.styleButton(button, true);
            button.setText(R.string.shop_follow_already);
        } else {
            AppHelper.styleButton(button, false);
            button.setText(R.string.shop_follow);
        }
    }

    /**
     * Needs the view to exist. It runs from onActivityCreated with the argument poster, and again
     * from onSuccess when the detail response is a Poster.
     */
    public void bindPoster() {
        // The tag holds the user key that onClick passes to the profile screen.
        getView().findViewById(R.id.iv_poster_avatar).setTag(poster.getUser().getKey());
        getView().findViewById(R.id.iv_poster_avatar).setOnClickListener(this);

        // A null or empty avatar URL shows the default drawable instead of loading from the
        // network.
        if (poster.getUser().getAvatar() != null && !poster.getUser().getAvatar().equals("")) {
            ((NetImageView) getView().findViewById(R.id.iv_poster_avatar)).setDefaultRes(R.drawable.wj_default_avatar);
            ((NetImageView) getView().findViewById(R.id.iv_poster_avatar)).setRoundPx(5);
            ((NetImageView) getView().findViewById(R.id.iv_poster_avatar)).loadImage(poster.getUser().getAvatar(), null);
        } else {
            ((NetImageView) getView().findViewById(R.id.iv_poster_avatar)).setImageResource(R.drawable.wj_default_avatar);
        }
        ((TextView) getView().findViewById(R.id.iv_poster_nick)).setText(poster.getUser().getNick());
        ((TextView) getView().findViewById(R.id.tv_watcher)).setText("");
        // Zero watchers leaves the count blank rather than showing 0.
        if (poster.getWatcher() > 0) {
            ((TextView) getView().findViewById(R.id.tv_watcher)).setText(String.valueOf(poster.getWatcher()));
        }

        // Only a poster by another user gets a click listener on the watch button; on one's own
        // poster the button shows its state but does nothing.
        if (poster.getUser().getUserId() != Session.getInstance().getUserId()) {
            getView().findViewById(R.id.btn_watch).setOnClickListener(this);
        }
        ((TextView) getView().findViewById(R.id.tv_content)).setText(poster.getContent());
        ((TextView) getView().findViewById(R.id.res_time)).setText(AppHelper.formatRelativeTime(poster.getPostdate()));
        // Hides the poster's wall when the photo list is null or empty, so layoutPhotoWall is
        // never asked to size an empty grid for it.
        if (poster.getPhotos() != null && poster.getPhotos().size() > 0) {
            fillPhotoWall(poster, (PhotoWall2) getView().findViewById(R.id.photoWall));
            getView().findViewById(R.id.photoWall).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.photoWall).setVisibility(View.GONE);
        }

        updateWatchButton();
    }

    /**
     * The listener is null before onAttach and after onDetach, and any Uri sent then is dropped.
     */
    public void forwardUri(Uri out) {
        if (listener != null) {
            listener.onUriReceived(out);
        }
    }

    /**
     * Fills the solution card: the two-column photo wall, the shop avatar, name and follower
     * count, then the description, time, like count, like icon and follow button.
     */
    public void bindSolution(Solution solution) {
        getView().findViewById(R.id.btn_shop_following).setOnClickListener(this);
        fillSolutionWall(solution, 2);

        NetImageView shopPhoto = (NetImageView) getView().findViewById(R.id.iv_shop_photo);

        if (solution.getShop() != null && !"".equals(solution.getShop().getAvatar())) {
            shopPhoto.loadSmallThumbnail(solution.getShop().getAvatar());
        }
        // The tag holds the shop id that the shop-photo click sends on as a shop_id query
        // parameter.
        shopPhoto.setTag(solution.getShop().getShopId());
        shopPhoto.setOnClickListener(this);
        ((TextView) getView().findViewById(R.id.iv_shop_name)).setText(solution.getShop().getNick());
        TextView shopFocuser = (TextView) getView().findViewById(R.id.tv_shop_focuser);
        shopFocuser.setText("");
        // Zero followers leaves the count blank, as with watchers.
        if (solution.getShop().getFollower() > 0) {
            shopFocuser.setText(String.valueOf(solution.getShop().getFollower()));
        }

        ((TextView) getView().findViewById(R.id.tv_description)).setText(String.valueOf(solution.getDescription()));
        ((TextView) getView().findViewById(R.id.solution_time)).setText(AppHelper.formatRelativeTime(solution.getPostdate()));
        ((TextView) getView().findViewById(R.id.tv_likeCount)).setText(solution.getLikes() > 0 ? String.valueOf(solution.getLikes()) : "");

        // Any nonzero liked value shows the liked icon.
        setLikeIcon(solution.getLiked() == 0 ? false : true);

        updateFollowButton();
    }

    /**
     * Attaches the poster id only when it is non-empty and the solution id always, then starts the
     * detail request.
     */
    public void loadData() {
        if (!TextUtils.isEmpty(posterId)) {
            detailRequest.setPosterId(posterId);
        }
        detailRequest.setSolutionId(solutionId);
        detailRequest.load(true);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        super.onSuccess(response);

        // Status 1 marks success; the request type then names the request that answered.
        if (response.getStatus() == 1) {
            if (response.getRequestType() == 1 && response.getData() != null) {
                // A Solution answer replaces only the solution; any poster header already bound
                // stays as it is.
                if (response.getData() instanceof Solution) {
                    solution = (Solution) response.getData();
                    bindSolution(solution);
                } else if (response.getData() instanceof Poster) {

                    // A Poster answer replaces the poster, rebinds the header and shows the first
                    // of its solutions, so its solutions list needs at least one entry.
                    poster = (Poster) response.getData();
                    // Stored as a string so a later loadData sends it with the request.
                    posterId = String.valueOf(poster.getPosterId());
                    bindPoster();
                    solution = poster.getSolutions().get(0);
                    bindSolution(solution);
                }
            } else if (response.getRequestType() == 2) {
                // The flag the request sent becomes the stored liked flag, so the icon changes
                // only after the server confirms.
                solution.setLiked(likeRequest.getState());
                setLikeIcon(solution.getLiked() == 0 ? false : true);
            } else if (response.getRequestType() == 3) {
                // The watched flag follows the same rule, taken from the watch request.
                poster.setWatched(watchRequest.getState());
                updateWatchButton();
            } else if (response.getRequestType() == 4) {
                super.onSuccess(response);
                // The follow flag follows the same rule, taken from the follow request.
                solution.getShop().setFocuse(followRequest.getState());
                updateFollowButton();

            }
        }
    }

    /**
     * The view exists by now, so the getView() lookups here and in the bind methods find their
     * views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.ll_like).setOnClickListener(this);
        getView().findViewById(R.id.fab).setOnClickListener(this);
        // A Uri with only a title query parameter sets the host's bar title.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("title", getString(R.string.shop_solution));
        forwardUri(builder.build());
        loadData();
        // A poster from the arguments is shown at once while the detail request is still pending.
        if (poster != null) {
            bindPoster();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement UriListener, this fails at once with an exception
            // naming the activity.
            listener = (UriListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * fab, like and follow read solution, which stays null until the detail response arrives;
     * until then fab and like do nothing. btn_watch reads poster.
     */
    @Override
    public void onClick(View v) {
        if (solution == null && (v.getId() == R.id.fab || v.getId() == R.id.ll_like)) {
            return;
        }
        switch (v.getId()) {
            case R.id.fab:
                // Opens a private chat with the shop, using its key and its nick as title.
                AppHelper.startPrivateChat(getActivity(), solution.getShop().getKey(), solution.getShop().getNick());
                break;
            case R.id.iv_poster_avatar:
                // The tag was set to the poster's user key in bindPoster.
                AppHelper.openPersonalDetailById(getActivity(), (String) v.getTag());
                break;
            case R.id.iv_shop_photo:
                // Builds a relative Uri with shop_id as the query parameter and
                // fragment_shop_detail as the fragment part, which the host uses for routing.
                Uri uri = Uri.parse("").buildUpon().appendQueryParameter("shop_id", String.valueOf(v.getTag())).fragment("fragment_shop_detail").build();
                forwardUri(uri);
                break;
            case R.id.btn_shop_following:
                followRequest.setShopId(solution.getShop().getShopId());
                // Sends the inverse flag: 0 becomes 1 and any other value becomes 0. The model
                // changes only in onSuccess.
                followRequest.setState(solution.getShop().getFocuse() == 0 ? 1 : 0);
                followRequest.load(true);
                break;
            case R.id.ll_like:
                likeRequest.setSolutionId(solution.getSolutionId());
                // The like toggle inverts the same way.
                likeRequest.setState(solution.getLiked() == 0 ? 1 : 0);
                likeRequest.load(true);
                break;
            case R.id.btn_watch:
                watchRequest.setPostId(poster.getPosterId());
                // The watch toggle inverts the same way, keyed by the poster id.
                watchRequest.setState(poster.getWatched() == 0 ? 1 : 0);
                watchRequest.load(true);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops forwardUri from reaching a detached activity.
        listener = null;
    }

}
