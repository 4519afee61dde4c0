/*
 * Receives the result of the chat connection that RegisterStep2 starts after registration. A bad
 * token or a connection error shows a generic error toast. On success it opens the main screen and
 * closes the registration activity.
 */
package in.sunny.styler.ui.LoginAndRegister;

import in.sunny.styler.R;
import in.sunny.styler.api.c.RongConnector;
import in.sunny.styler.utils.AppHelper;

import io.rong.imlib.RongIMClient;

class RegisterConnectCallback implements RongConnector.ConnectListener {
    final RegisterStep2 activity;

    RegisterConnectCallback (RegisterStep2 registerStep2) {
        activity = registerStep2;
    }

    @Override
    public void onTokenIncorrect() {
        AppHelper.showNoIconToast(activity, R.string.msg_error);
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        AppHelper.showNoIconToast(activity, R.string.msg_error);
    }

    @Override
    public void onSuccess(String userId) {
        AppHelper.openMain(activity, 0, true);
        // Only RegisterStep2 is finished here; RegisterStep1 was not finished when it launched
        // step 2.
        activity.finish();
    }
}
