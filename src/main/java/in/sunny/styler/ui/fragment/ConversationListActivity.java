/*
 * Shows the conversation-list layout and hands the launching intent to a RongConnector. Its
 * listener, ConversationListPushCallback, sends the user on to MainActivity once the connector
 * reports success.
 */
package in.sunny.styler.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import in.sunny.styler.R;
import in.sunny.styler.api.c.RongConnector;

public class ConversationListActivity extends FragmentActivity{
    private String tag = ConversationListActivity.class.getSimpleName();
    RongConnector pushHelper;
    private RongConnector.ConnectListener pushCallback = new ConversationListPushCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        Intent intent = getIntent();
        // The listener is set before handleIntent, so a result reported while the intent is being
        // handled reaches the callback.
        pushHelper = new RongConnector(this, tag,
                true);
        pushHelper.setListener(pushCallback);
        pushHelper.handleIntent(intent);
    }
}
