/*
 * Final registration step: it collects a nickname and an optional avatar, then creates the account
 * using the phone and password passed in by RegisterStep1. With an avatar, ImageUploadTask
 * (request type 1) runs first, and its success starts UserRegister (request type 2) with the
 * returned file id. Without an avatar, UserRegister is sent directly. Both requests report to this
 * activity, and every callback branches on getRequestType to tell them apart. After registration
 * it saves the credentials like login does and connects through RongConnector, and
 * RegisterConnectCallback opens the main screen.
 */
package in.sunny.styler.ui.LoginAndRegister;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.UserRegister;
import in.sunny.styler.api.b.b.ImageUploadTask;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.c.ErrorMessages;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.api.c.RongConnector;
import in.sunny.styler.api.data.FileInfo;
import in.sunny.styler.ui.base.activity.BaseActivity;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.Logger;
import in.sunny.styler.utils.PhotoPicker;
import in.sunny.styler.widget.dialog.LoadingDialog;

public class RegisterStep2 extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RegisterStep2.class.getSimpleName();

    private EditText nicknameInput;
    private ImageView avatarView;
    /**
     * An empty string means no avatar has been picked; submitRegister tests for exactly "" to
     * decide whether to upload first.
     */
    private String avatarPath = "";
    /**
     * One dialog is shared by both requests; onLoaded changes its message according to the request
     * type.
     */
    private LoadingDialog uploadDialog;
    private RongConnector.ConnectListener registerCallback = new RegisterConnectCallback(this);
    private Logger logger = new Logger(getClass().getSimpleName());
    private UserRegister registerRequest = new UserRegister();
    private ImageUploadTask uploadRequest;

    private int birthYear;
    private int birthMonth;
    private int birthDay;

    public RegisterStep2() {
        // The type tags 1 and 2 set here are the values the callbacks compare against, so they
        // must stay distinct and match those checks.
        registerRequest.setRequestType(2);
        registerRequest.setListener(this);
        uploadRequest = new ImageUploadTask(0);
        uploadRequest.setRequestType(1);
        uploadRequest.setShopId(1);
        uploadRequest.setListener(this);
        birthYear = 1990;
        birthMonth = 1;
        birthDay = 1;
    }

    private void connectToRongCloud(String token) {
        RongConnector connector = new RongConnector(this, TAG, true);
        connector.setListener(registerCallback);
        connector.connectWithToken(token);
    }

    @Override
    public void onError(ApiResponse result) {
        // Only upload failures get the extra log lines; a failure of either request shows the
        // error toast and closes the dialog.
        if (result.getRequestType() == 1) {
            logger.warn(" Upload Image Failure 2!");
            logger.info(" Upload Image Failure 3!");
        }
        String errorMessage = ErrorMessages.getErrorMessage(result.getCode(), result.getMessage());
        AppHelper.showErrorToast(this, errorMessage);
        uploadDialog.dismiss();
    }

    @Override
    public void onLoaded(ApiResponse result) {
        // A request of any other type still shows the dialog, with whatever message it held
        // before.
        if (result.getRequestType()==1) {
            this.uploadDialog.setMessage(R.string.msg_uploading_head);
        }else if (result.getRequestType()==2) {
            this.uploadDialog.setMessage(R.string.msg_submiting_register);
        }
        this.uploadDialog.show();
    }

    @Override
    public void onSuccess(ApiResponse result) {
        // The dialog is dismissed first, so it closes even when the status is not 1.
        this.uploadDialog.dismiss();
        if(result.getStatus()==1) {
            if (result.getRequestType() == 1) {
                logger.info(" Upload Image Success : " + result.getStatus());

                if (result.getStatus() == 1) {
                    // The upload's data is cast to FileInfo, and its file id is attached to the
                    // registration. The nickname is read again at this point, and refresh starts
                    // the second request, whose onLoaded switches the dialog to the submitting
                    // message.
                    FileInfo fileInfo = (FileInfo)result.getData();
                    registerRequest.setAvatarFid(fileInfo.getFileId());
                    registerRequest.setNick(this.nicknameInput.getText().toString().trim());

                    logger.info(" Upload Image Success Fid : " + fileInfo.getFileId());

                    registerRequest.refresh();
                } else {
                    logger.info(" Upload Image Failure 1!");
                    AppHelper.showNoIconToast(this, R.string.msg_upload_head_failure);
                }
            } else if (result.getRequestType() == 2) {
                // Saving these lets LoginActivity.autoLogin sign in with the same account the next
                // time it opens.
                AppPreferences.getInstance().setAccount(registerRequest.getAccount());
                AppPreferences.getInstance().setPwd(registerRequest.getPassword());
                AppPreferences.getInstance().setRongToken(registerRequest.getRongToken());
                if(!registerRequest.getRongCode().equals("200")){

                }else {
                    // The chat connection starts only when the code is "200"; otherwise the user
                    // stays on this screen with credentials saved.
                    connectToRongCloud(registerRequest.getRongToken());
                }
            }
        } else {
            // A status other than 1 from either request ends up here, with the message built from
            // the response's code and text.
            String errorMessage = ErrorMessages.getErrorMessage(result.getCode(), result.getMessage());
            AppHelper.showErrorToast(getBaseContext(), errorMessage);
        }
    }

    public void submitRegister() {
        // The nickname is trimmed, so one made only of spaces is rejected with a toast and nothing
        // is sent.
        if(nicknameInput.getText().toString().trim().equals("")) {
            AppHelper.showNoIconToast(this.getBaseContext(), R.string.msg_nick_is_null);
        } else {
            if (!this.avatarPath.equals("")) {
                uploadRequest.setFilePath(this.avatarPath);
                uploadRequest.refresh();
            } else {
                // On this path the nickname is set here; on the avatar path it is set only after
                // the upload succeeds.
                registerRequest.setNick(nicknameInput.getText().toString().trim());
                registerRequest.refresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and the picked path is kept only if the file exists, so a
        // cancelled or failed pick leaves the previous avatar in place.
        if (resultCode == RESULT_OK) {
            String imgPath = PhotoPicker.handleResult(resultCode, requestCode, data, this, null, true);
            if (FileUtils.fileExists(imgPath)) {
                avatarPath = imgPath;
                avatarView.setImageBitmap(BitmapFactory.decodeFile(avatarPath));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by view id rather than by field reference.
        if (view.getId() == R.id.btn_register_step2) {
            submitRegister();
        } else if (view.getId() == R.id.iv_head) {
            PhotoPicker.showSourceDialog (this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        setContentView(R.layout.register_step2);
        navigationBar.setTitle(getString(R.string.reg_nick_avatar));

        this.nicknameInput = ((EditText)findViewById(R.id.edit_reg_nick));
        findViewById(R.id.iv_head).setOnClickListener(this);
        avatarView = ((ImageView)findViewById(R.id.iv_head));
        avatarView.setOnClickListener(this);
        findViewById(R.id.btn_register_step2).setOnClickListener(this);

        // These extras are the ones RegisterStep1 puts in; the request holds them until a
        // registration is submitted.
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");
        String password = intent.getStringExtra("passwd");

        registerRequest.setAccount(phone);
        registerRequest.setPassword(password);
        // The dialog exists only after onCreate; requests start only from clicks, which come
        // later.
        uploadDialog = new LoadingDialog(this);
    }
}
