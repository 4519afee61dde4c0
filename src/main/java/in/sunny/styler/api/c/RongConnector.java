/*
 * Connects an activity to the RongIM chat service and routes intents that open the app from push
 * notifications or chat links. handleIntent chooses between recording a push event, connecting
 * with the saved token, sending the user to login, or opening the main screen. Connection results
 * go through RongConnectCallback to the listener set with setListener.
 */
package in.sunny.styler.api.c;

import android.app.Activity;
import android.content.Intent;

import in.sunny.styler.widget.dialog.LoadingDialog;
import in.sunny.styler.ui.LoginAndRegister.LoginActivity;
import in.sunny.styler.ui.main.MainActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class RongConnector {
    /**
     * Replaced by the constructor's tag. RongConnectCallback uses it for its log lines.
     */
    String tag = RongConnector.class.getSimpleName();
    private Activity activity = null;
    ConnectListener listener = null;
    private LoadingDialog loadingDialog = null;

    public interface ConnectListener {
        public void onSuccess(String userId);

        public void onError(RongIMClient.ErrorCode e);

        public void onTokenIncorrect();
    }

    /**
     * @param tag
     *            用于打印日志
     */
    public RongConnector(Activity activity, String tag, boolean showDialog) {
        this.activity = activity;
        this.tag = tag;
        if (showDialog) {
            // Created only when asked for; every show and dismiss checks for null. This class
            // shows the dialog but never hides it, so callers end it with dismissDialog, for
            // example from the listener.
            this.loadingDialog = new LoadingDialog(this.activity);
        }
    }

    private void connectOrLogin() {
        String rongToken = AppPreferences.getInstance().getRongToken();
        // No saved token means no login, so the login screen opens and this activity closes.
        if (rongToken.equals("")) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        } else {
            connect(rongToken);
        }
    }

    private void connect(String rongToken) {
        RongIM.connect(rongToken, new RongConnectCallback(this));
    }

    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null)
            return;
        // A "rong" link with a push parameter counts as a push. Only push=true acts; any other
        // push value does nothing.
        if (intent.getData().getScheme().equals("rong")
                && intent.getData().getQueryParameter("push") != null) {
            if (intent.getData().getQueryParameter("push").equals("true")) {
                String id = intent.getData().getQueryParameter("pushId");
                // A push can start the app before the client exists; the event is then not recorded.
                if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                    RongIM.getInstance().getRongIMClient()
                            .recordNotificationEvent(id);
                }
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                connectOrLogin();
            }
        } else if (RongIM.getInstance() == null
                || RongIM.getInstance().getRongIMClient() == null) {
            // Not a push and the client is not ready, so the app connects first, just as after a
            // push.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            connectOrLogin();
        } else {
            // With a ready client, only a conversationlist link leads anywhere: it opens
            // MainActivity and closes this activity.
            String path = intent.getData().getLastPathSegment();
            if (path.equals("conversationlist")) {
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        }
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    public void connectWithToken(String token) {
        connect(token);
    }
}
