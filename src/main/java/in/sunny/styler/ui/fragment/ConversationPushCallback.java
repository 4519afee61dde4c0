/*
 * Listener for ConversationActivity's RongConnector. On success it dismisses the connector's
 * dialog, reopens the chat through MainActivity and finishes the activity. Errors and a bad token
 * are ignored.
 */
package in.sunny.styler.ui.fragment;

import android.content.Intent;

import in.sunny.styler.api.c.RongConnector;
import in.sunny.styler.ui.main.MainActivity;

import io.rong.imlib.RongIMClient;

class ConversationPushCallback implements RongConnector.ConnectListener {
    final ConversationActivity activity;

    ConversationPushCallback(ConversationActivity conversationActivity) {
        this.activity = conversationActivity;
    }

    @Override
    public void onSuccess(String userId) {
        this.activity.pushHelper.dismissDialog();
        Intent intent = new Intent();
        intent.setClass(this.activity, MainActivity.class);
        // Both values come from fields that ConversationActivity.handleIntent fills. The type is
        // sent as the enum's toString() name.
        intent.putExtra("PUSH_CONVERSATIONTYPE", this.activity.conversationType.toString());
        intent.putExtra("PUSH_TARGETID", this.activity.targetId);
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }

    @Override
    public void onTokenIncorrect() {
    }
}
