/*
 * Receives the result of the IM token connection that StartupActivity starts; none of its
 * callbacks changes the splash flow.
 */
package in.sunny.styler.ui;

import in.sunny.styler.api.c.RongConnector;

import io.rong.imlib.RongIMClient;

class StartupLoginListener implements RongConnector.ConnectListener {
    final StartupActivity activity;

    StartupLoginListener(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTokenIncorrect() {

    }

    @Override
    public void onSuccess(String userId) {

    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {

    }
}
