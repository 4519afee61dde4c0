/*
 * Drives the screen that writes or edits a poster. It inflates the layout once, fills the text
 * field and the shared static photo list in PhotoGridManager from the poster argument, and reports
 * title, navigation and completion to the host activity as URIs through UriListener. Photos picked
 * in onActivityResult replace the grid's last item and join pendingPhotos. submit starts the
 * chain, and each onSuccess starts the next request, so uploads run one after another and the
 * photo list goes out once the queue is drained. A loading dialog is shown in onLoaded and
 * dismissed in onSuccess and onError.
 */
package in.sunny.styler.ui.post;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.PhotoList;
import in.sunny.styler.api.net.request.PosterPublish;
import in.sunny.styler.api.b.b.ImageUploadTask;
import in.sunny.styler.api.c.ErrorMessages;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.api.data.FileInfo;
import in.sunny.styler.api.data.Photo;
import in.sunny.styler.api.data.Poster;
import in.sunny.styler.ui.base.fragment.BaseFragment;
import in.sunny.styler.ui.fragment.UriListener;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.PhotoGridManager;
import in.sunny.styler.utils.PhotoPicker;
import android.text.TextUtils;
import in.sunny.styler.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Creates (mode 0) or updates a poster in three stages: post the text, upload each picked photo in
 * turn, then submit the photo list. A response's request type (1, 2 or 3) tells the stage apart.
 */
public class PublishPostFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Also the URI fragment that names this screen to the host in onCreateView.
     */
    public static final String TAG = PublishPostFragment.class.getSimpleName();

    /**
     * Kept across view re-creation so the layout is inflated and bound only on the first
     * onCreateView.
     */
    private View contentView;
    /**
     * Package-private so PostHandler can set the text.
     */
    TextView postContent;

    /**
     * Host activity, set in onAttach and cleared in onDetach; openUri does nothing while it is
     * null.
     */
    private UriListener listener;
    /**
     * Poster being edited, from the arguments; for a new one it stays null until the post response
     * supplies it. Uploads, the photo list and finishPost all need its id.
     */
    private Poster poster = null;

    /**
     * Picked photos not yet uploaded, in pick order; uploadNextPhoto takes them from the head.
     */
    private Queue<PhotoGridManager.PhotoItem> pendingPhotos = new LinkedList<>();
    /**
     * Item whose upload is in flight; the upload response stores its file id here as the name.
     */
    private PhotoGridManager.PhotoItem currentItem;
    private PhotoGridManager imageAdapter;
    // 0 = register, otherwise update
    private int mode = 0;

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    private final Handler handler = new PostHandler(this);
    /**
     * Created in onCreate; every request callback assumes it exists.
     */
    private LoadingDialog uploadDialog;

    /**
     * Reused for the whole screen; fields are set on each task before its refresh call starts the
     * request.
     */
    private PosterPublish postTask = new PosterPublish();
    private ImageUploadTask uploadTask = new ImageUploadTask(2);
    private PhotoList updateTask = new PhotoList(2);

    {
        // request types: 1 = post, 2 = photo upload, 3 = photo list update
        postTask.setRequestType(1);
        // All three tasks report to this fragment, so onLoaded and onSuccess branch on these
        // request types.
        postTask.setListener(this);

        uploadTask.setRequestType(2);
        uploadTask.setListener(this);

        updateTask.setRequestType(3);
        updateTask.setListener(this);
    }

    public PublishPostFragment() {
        // Required empty public constructor
    }

    /**
     * mode 0 creates a poster and any other value edits the given one. Both go into the arguments
     * and are read back in onCreate.
     */
    public static PublishPostFragment newInstance(int mode, Poster poster) {
        PublishPostFragment fragment = new PublishPostFragment();
        Bundle args = new Bundle();
        args.putInt("post_mode", mode);
        args.putParcelable("post_object", poster);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Runs once, from the first onCreateView, because both steps need postContent and contentView.
     */
    private void refreshData() {
        if (poster != null) {
            bindPoster();
        }

        buildAvatarGrid();
    }


    /**
     * Gives postTask the poster id, so the text request carries it, and shows the current text.
     */
    private void bindPoster() {
        postTask.setPosterId(poster.getPosterId());
        postContent.setText(poster.getContent());
    }

    /**
     * Starts a fresh shared list, dropping items from any earlier screen. An existing poster with
     * photos gets one item per photo, keyed by remote id and URL; otherwise the list holds only
     * the add item. The grid is capped at four items.
     */
    private void buildAvatarGrid() {
        PhotoGridManager.photos = new ArrayList<>();

        if (poster != null && poster.getPhotos() != null && poster.getPhotos().size() > 0) {
            for (Photo photo : poster.getPhotos()) {
                PhotoGridManager.PhotoItem item = new PhotoGridManager.PhotoItem();
                item.setId(photo.getId());
                item.setRemoteUrl(photo.getUrl());
                PhotoGridManager.photos.add(item);
            }
        } else {
            // This reassigns photos again, replacing the empty list made above.
            addPlaceholderAvatar();
        }

        imageAdapter = new PhotoGridManager(getActivity(), (GridView) contentView.findViewById(R.id.avatar_container),
                new AvatarPickListener(this));
        imageAdapter.setMaxCount(4);
        imageAdapter.setItems(PhotoGridManager.photos);
    }

    private void addPlaceholderAvatar() {
        PhotoGridManager.photos = new ArrayList<>();
        PhotoGridManager.PhotoItem newItem = new PhotoGridManager.PhotoItem();
        // id -1 marks the add-photo item
        newItem.setId(-1L);
        PhotoGridManager.photos.add(newItem);
    }

    /**
     * The request starts only when validation passes; the rest of the chain continues from
     * onSuccess.
     */
    public void submit() {
        boolean valid = validateContent();
        if (valid) {
            submitPostContent();
            // The content must already be on postTask, which is why submitPostContent runs first.
            postTask.refresh();
        }
    }

    /**
     * The check runs on the trimmed text, as submitPostContent sends it.
     */
    private boolean validateContent() {
        boolean retVal = true;

        String expr = postContent.getText().toString().trim();
        if (TextUtils.isEmpty(expr)) {
            Toast.makeText(getActivity(), getString(R.string.msg_post_content_is_empty), Toast.LENGTH_LONG).show();
            // Focus goes back to the field, so the user can type right away.
            postContent.requestFocus();
            retVal = false;
        }

        return retVal;
    }

    private void submitPostContent() {
        postTask.setContent(postContent.getText().toString().trim());
    }

    /**
     * Uploads one queued photo under the poster id, or, once the queue is empty, fills in and
     * sends the photo list if the grid has any items. poster is non-null here, because onSuccess
     * sets it before calling.
     */
    private void uploadNextPhoto() {
        if (!pendingPhotos.isEmpty()) {//upload
            // Remembered so the upload response can attach its file id to this item.
            currentItem = pendingPhotos.poll();
            uploadTask.setFilePath(currentItem.getLocalPath());
            uploadTask.setShopId(poster.getPosterId());
            uploadTask.refresh();
        } else if (submitPhotoList()) {//submit
            updateTask.refresh();
        }
    }


    /**
     * @return Whether has any photos
     */
    private boolean submitPhotoList() {
        // Joins the grid items with ';', writing an item's name (the uploaded file id) when set,
        // else its id. Example: an item with id 7, an item with id 9 named f1, then the add item
        // give "7;f1;". hasPhoto ends true whenever the list is non-empty, even if it holds only
        // the add item.
        boolean hasPhoto = false;

        List<PhotoGridManager.PhotoItem> list = PhotoGridManager.photos;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (hasPhoto == false) {
                hasPhoto = true;
            }

            // Every item after the first gets a separator first, the add item included.
            if (i != 0) {
                sb.append(";");
            }

            PhotoGridManager.PhotoItem item = list.get(i);
            // The add item contributes no value, though its separator is already written.
            if (item.getId() != -1L) {
                if (item.getName() == null) {
                    sb.append(item.getId());
                } else {
                    sb.append(item.getName());
                }
            }
        }

        updateTask.setPhotos(sb.toString());
        // The list is tied to the poster through its id.
        updateTask.setResId(poster.getPosterId());
        Log.d("[Photo Update]", sb.toString());
        return hasPhoto;
    }

    /**
     * Toasts success and hands the host a URI whose query is, for a new poster with id 42,
     * next_action=complete_post_register&post_id=42. poster must be set.
     */
    private void finishPost() {
        AppHelper.showNoIconToastRes(getActivity(),
                (mode == 0) ? R.string.poster_register_success :
                        R.string.poster_update_success);

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("next_action", (mode == 0) ?
                "complete_post_register" : "complete_post_update");
        uriBuilder.appendQueryParameter("post_id", String.valueOf(poster.getPosterId()));
        openUri(uriBuilder.build());
    }

    /**
     * The only path to the host; the URI is dropped while detached.
     */
    public void openUri(Uri data) {
        if (null != listener) {
            listener.onUriReceived(data);
        }
    }

    /**
     * Focus moves now, but the text is set later, when PostHandler handles the message.
     */
    public void updateContentText(String newContent) {
        postContent.requestFocus();
        Message msg = new Message();
        msg.obj = newContent;
        msg.arg1 = PostHandler.TYPE_CONTENT;
        handler.sendMessage(msg);
    }


    @Override
    public void onError(ApiResponse response) {
        // The dialog is dismissed, and nothing here starts the next stage, so the chain stops at
        // the failed request.
        super.onError(response);
        uploadDialog.dismiss();
    }

    @Override
    public void onLoaded(ApiResponse data) {
        // Type 3 sets no message, so the dialog keeps the text of the previous stage.
        if (data.getRequestType() == 1) {
            uploadDialog
                    .setMessage((mode == 0) ? R.string.msg_registering_shop :
                            R.string.msg_updating_shop);
        } else if (data.getRequestType() == 2) {
            uploadDialog.setMessage(R.string.msg_uploading_photo);
        }

        uploadDialog.show();
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // Dismissed first so the next stage's onLoaded can show it again.
        uploadDialog.dismiss();

        // Any status other than 1 ends the chain with a toast built from the response code and
        // message.
        if (response.getStatus() == 1) {

            if (response.getRequestType() == 1) {                      //Poster Update SUCCESS
                // A new poster's response supplies the created Poster, whose id the later stages
                // use; an edit keeps the poster from the arguments.
                if (poster == null) {
                    poster = (Poster) response.getData();
                }

                // With no picked photos a new poster is done here; an edit still sends its photo
                // list, since photos may have been removed or reordered.
                if (pendingPhotos.size() > 0 || mode != 0) {
                    // For an edit with no picks, uploadNextPhoto goes straight to sending the
                    // current photo list.
                    uploadNextPhoto();
                } else {
                    finishPost();
                }
            }
            //Poster Upload Photo List Update
            else if (response.getRequestType() == 3) {
                // The photo list is the last stage.
                finishPost();
            }
            // Poster Photo Upload SUCCESS
            else if (response.getRequestType() == 2) {
                FileInfo fileInfo = (FileInfo) response.getData();
                if (currentItem != null) {
                    // With the name set, submitPhotoList sends this file id in place of the item's
                    // id.
                    currentItem.setName(fileInfo.getFileId());
                }

                // Same two outcomes as uploadNextPhoto: send the list once the queue is drained,
                // else upload the next photo.
                if (pendingPhotos.isEmpty()) {
                    if (submitPhotoList()) {
                        updateTask.refresh();
                    }
                } else {
                    uploadNextPhoto();
                }
            }
        } else {
            AppHelper.showToast(getActivity(),
                    ErrorMessages.getErrorMessage(response.getCode(), response.getMessage()));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every OK result except request code 4 is treated as a picked photo, and PhotoPicker
        // turns it into a local file path.
        if (resultCode == Activity.RESULT_OK && requestCode != 4) {
            String fileName = PhotoPicker.handleResult(resultCode, requestCode, data, getActivity(), null, true);
            // Only an existing file is kept. It is shown in the grid and queued, so it is uploaded
            // on the next submit.
            if (FileUtils.fileExists(fileName)) {
                PhotoGridManager.PhotoItem newItem = new PhotoGridManager.PhotoItem();
                newItem.setLocalPath(fileName);
                imageAdapter.replaceLastItem(newItem);
                pendingPhotos.add(newItem);
            }
        }
    }


    /**
     * The host activity must implement UriListener, or attaching throws.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            listener = (UriListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Tapping the text field asks the host to open fragment_post_content with the current text as
     * the post_content parameter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_post:
                openUri(Uri.parse("").buildUpon()
                        .appendQueryParameter("post_content", postContent.getText().toString())
                        .fragment("fragment_post_content")
                        .build());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt("post_mode");
            poster = getArguments().getParcelable("post_object");
        }

        uploadDialog = new LoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only on the first call; later calls return the kept view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_publish_post, container, false);

            postContent = (TextView) contentView.findViewById(R.id.et_post);
            contentView.findViewById(R.id.et_post).setOnClickListener(this);
            refreshData();
        }


        // Runs on every onCreateView, so the host re-applies this screen's title and next label
        // each time the view is created.
        openUri(Uri.parse("").buildUpon()
                .appendQueryParameter("title", getString(R.string.publish_post))
                .appendQueryParameter("next", getString(R.string.ok))
                .fragment(TAG)
                .build());

        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so openUri stops reaching an activity that is gone.
        listener = null;
    }

}
