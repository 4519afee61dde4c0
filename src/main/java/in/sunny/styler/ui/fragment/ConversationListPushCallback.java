/*
 * Listener for ConversationListActivity's RongConnector. On success it dismisses the connector's
 * dialog, opens MainActivity with FROM_PUSH_CONVERSATIONLIST set to 1 and finishes the list
 * activity. Errors and a bad token do nothing.
 */
package in.sunny.styler.ui.fragment;

import android.content.Intent;

import in.sunny.styler.api.c.RongConnector;
import in.sunny.styler.ui.main.MainActivity;

import io.rong.imlib.RongIMClient;

class ConversationListPushCallback implements RongConnector.ConnectListener {
    final ConversationListActivity activity;

    ConversationListPushCallback(ConversationListActivity conversationListActivity) {
        this.activity = conversationListActivity;
    }

    @Override
    public void onSuccess(String userId) {
        // Reaches into the activity's package-visible pushHelper, which onCreate sets before it
        // registers this listener.
        this.activity.pushHelper.dismissDialog();
        Intent intent = new Intent();
        intent.setClass(this.activity, MainActivity.class);
        intent.putExtra("FROM_PUSH_CONVERSATIONLIST", 1);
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
