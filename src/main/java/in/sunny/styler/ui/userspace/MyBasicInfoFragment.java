/*
 * Shows the session user's avatar and nick and lets the user change either. Tapping the avatar row
 * opens the photo picker. The chosen file path comes back through onActivityResult and goes out in
 * an image upload request. When the upload succeeds, a second request saves the returned file id
 * as the avatar. Both requests report to this fragment, which shows a loading dialog while each
 * runs. After the save it reloads the avatar from the session and tells the host activity. Tapping
 * the nick row asks the host to open the nick editor.
 */
package in.sunny.styler.ui.userspace;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.AvatarUpdate;
import in.sunny.styler.api.b.b.ImageUploadTask;
import in.sunny.styler.api.c.ErrorMessages;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.api.data.FileInfo;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.ui.base.fragment.BaseFragment;
import in.sunny.styler.ui.fragment.UriListener;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.PhotoPicker;
import in.sunny.styler.widget.dialog.LoadingDialog;
import in.sunny.styler.widget.NetImageView;

public class MyBasicInfoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = MyBasicInfoFragment.class.getSimpleName();

    private String userId;
    private String extraParam;
    private UriListener listener;
    private LoadingDialog uploadDialog;

    private ImageUploadTask avatarUpload = new ImageUploadTask(0);
    private AvatarUpdate userInfoUpdate ;

    private View rootView;
    private NetImageView avatarView;
    private TextView nickView;

    /**
     * Request types 1 and 2 let the shared callbacks tell the upload apart from the avatar save.
     */
    public MyBasicInfoFragment() {
        // Request types: 1 upload the image, 2 save it as avatar
        avatarUpload.setRequestType(1);
        avatarUpload.setListener(this);

        userInfoUpdate = new AvatarUpdate();
        userInfoUpdate.setRequestType(2);
        userInfoUpdate.setListener(this);
    }

    /**
     * The arguments are stored under userid and param2 and read back in onCreate.
     */
    public static MyBasicInfoFragment newInstance(String param1, String param2) {
        MyBasicInfoFragment fragment = new MyBasicInfoFragment();
        Bundle args = new Bundle();
        args.putString("userid", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("userid");
            extraParam = getArguments().getString("param2");
        }
        // Built here rather than in a field initializer because it needs the activity.
        uploadDialog = new LoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach runs before onCreateView, so the listener is already set and the title reaches
        // the host. It is sent with every view, so the host's bar is the profile's again when it
        // comes back from the back stack.
        forwardUri(Uri.parse("").buildUpon().appendQueryParameter("title", getString(R.string.basic_info)).fragment(TAG).build());

        // The view is inflated once and kept, so a return from the back stack reuses the same
        // views and listeners. The avatar and nick are still refreshed each time, because either
        // may have changed in the meantime.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_basci_info, container, false);
            avatarView = (NetImageView) rootView.findViewById(R.id.my_photo);
            nickView = (TextView) rootView.findViewById(R.id.my_nick);

            rootView.findViewById(R.id.my_avatar_ll).setOnClickListener(this);
            rootView.findViewById(R.id.my_nick_ll).setOnClickListener(this);
        }

        refreshAvatar();
        refreshNick();

        return rootView;
    }

    private void refreshAvatar(){
        avatarView.setRoundPx(5);
        // The avatar is read from the session, not taken from the upload response.
        avatarView.loadSmallThumbnail(Session.getInstance().getAvatar());
    }

    private void refreshNick(){
        nickView.setText(Session.getInstance().getNick());
    }


    public void forwardUri(Uri backTo) {
        // Uris sent while detached are dropped.
        if (listener != null) {
            listener.onUriReceived(backTo);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (UriListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onError(ApiResponse result) {
        // Only a failed upload shows a toast, but any failure closes the dialog.
        if (result.getRequestType() == 1) {
            AppHelper.showErrorToast(getActivity(), ErrorMessages.getErrorMessage(result.getCode(), result.getMessage()));
        }
        uploadDialog.dismiss();
    }

    @Override
    public void onLoaded(ApiResponse result) {

        // The dialog text tells the user which step is running: uploading the image or saving it
        // as the avatar.
        if (result.getRequestType() == 1) {
            uploadDialog.setMessage(R.string.msg_uploading_head);
        } else if (result.getRequestType() == 2) {
            uploadDialog.setMessage(R.string.msg_updating);
        }
        uploadDialog.show();
    }

    @Override
    public void onSuccess(ApiResponse result) {
        // Dismissed whatever the status, so a failed answer closes it as well.
        uploadDialog.dismiss();
        if (result.getStatus() == 1) {

            if (result.getRequestType() == 1) {
                // The upload answer carries a FileInfo; its id becomes the avatar sent by the
                // second request, which chains the two steps.
                FileInfo fileInfo = (FileInfo) result.getData();
                userInfoUpdate.setAvatar(fileInfo.getFileId());
                userInfoUpdate.refresh();
            }else if (result.getRequestType() == 2) {
                refreshAvatar();
                // The host refreshes the chat user cache on this action.
                forwardUri(Uri.parse("").buildUpon().appendQueryParameter("action","sucess_update_avatar").build());

            }

        } else {
            AppHelper.showErrorToast(getActivity(), ErrorMessages.getErrorMessage(result.getCode(), result.getMessage()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_avatar_ll:
                PhotoPicker.showSourceDialog(getActivity());
                break;
            case R.id.my_nick_ll:
                // An empty Uri whose fragment part is "nick" makes the host open the nick editor.
                forwardUri(Uri.parse("").buildUpon().fragment("nick").build());
                break;
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an accepted pick goes on. PhotoPicker turns the result into a file path, and the
        // upload starts only if that file exists.
        if (resultCode == Activity.RESULT_OK) {

            String filePath = PhotoPicker.handleResult(resultCode, requestCode, data, getActivity(), null, true);
            if (FileUtils.fileExists(filePath)) {
                avatarUpload.setFilePath(filePath);
                avatarUpload.refresh();
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops forwardUri from reaching a detached activity.
        listener = null;
    }

}
