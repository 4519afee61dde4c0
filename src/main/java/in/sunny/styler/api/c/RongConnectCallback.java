/*
 * Receives the RongIM connection result and forwards it to ChatBase and to the listener held by
 * RongConnector. It reads the connector's tag and listener fields when each callback fires, so a
 * listener set after connect is still used.
 */
package in.sunny.styler.api.c;

import android.util.Log;

import in.sunny.styler.rong.app.ChatBase;

import io.rong.imlib.RongIMClient;

class RongConnectCallback extends RongIMClient.ConnectCallback {
    final RongConnector connector;

    RongConnectCallback(RongConnector rongConnector) {
        connector = rongConnector;
    }

    @Override
    public void onSuccess(String userId) {
        handleSuccess(userId);
    }

    public void handleSuccess(String userId) {
        Log.i(connector.tag, "---onSuccess--" + userId);
        // ChatBase is notified before the listener, and only when its instance exists.
        if (ChatBase.getInstance() != null) {
            ChatBase.getInstance().onConnected();
        }
        if (connector.listener != null) {
            connector.listener.onSuccess(userId);
        }
    }

    @Override
    public void onError(RongIMClient.ErrorCode e) {
        Log.e(connector.tag, "---onError--" + e);
        if (connector.listener != null) {
            connector.listener.onError(e);
        }
    }

    @Override
    public void onTokenIncorrect() {
        Log.e(connector.tag, "---onTokenIncorrect--");
        if (connector.listener != null) {
            connector.listener.onTokenIncorrect();
        }
    }
}
