package in.sunny.styler.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.api.c.RongConnector;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.MessageListFragment;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ConversationActivity extends FragmentActivity {

    /**
     * Passed to RongConnector as its tag, so its value is "ConversationActivity".
     */
    private String tag = ConversationActivity.class.getSimpleName();
    /**
     * Package-visible so that ConversationPushCallback can call dismissDialog on it. It stays null
     * until onCreate finds intent data.
     */
    RongConnector pushHelper;
    private String title;
    /**
     * Set in handleIntent from the targetId query parameter. ConversationPushCallback.onSuccess
     * reads it along with conversationType.
     */
    String targetId;
    /**
     * Stays null if the intent has no data or the last path segment names no constant; in the
     * second case the screen finishes.
     */
    Conversation.ConversationType conversationType;
    private String targetIds;
    private String typeName;

    /**
     * Created by the field initializers, before onCreate, and registered on pushHelper there.
     */
    private RongConnector.ConnectListener pushCallback = new ConversationPushCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        Intent intent = getIntent();
        // Both checks are needed because every step below reads getData(). An intent without data
        // leaves the screen with only its layout.
        if (intent != null && intent.getData() != null) {
            title = intent.getData().getQueryParameter("title");
            TextView tv = (TextView) findViewById(R.id.title);
            tv.setText(title);

            Log.e("type", "type is:" + getIntent().getData().getPath());
            Log.e("getIntent().getData()", "getIntent().getData():" + getIntent().getData().toString());
            // The connector is set up and given the intent before the fragments are collected and
            // the route is parsed. The third argument is passed as true.
            pushHelper = new RongConnector(this, tag,
                    true);
            pushHelper.setListener(pushCallback);
            pushHelper.handleIntent(intent);
            // initFragments must run before handleIntent, because openConversation calls
            // showFragment, which iterates the map built here.
            initFragments();
            handleIntent(intent);

        }
    }

    /**
     * 解析路由参数，打开相应的页面
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        targetId = intent.getData().getQueryParameter("targetId");
        targetIds = intent.getData().getQueryParameter("targetIds");
        // The last path segment is upper-cased to match the enum constant name, in any device
        // locale. For example, "/conversation/private" gives PRIVATE. An unknown segment closes
        // the screen.
        try {
            conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            finish();
            return;
        }
        this.typeName = intent.getData().getLastPathSegment();

        openConversation(typeName, conversationType, targetId);
    }

    /**
     * Maps each layout container id to the fragment found in it. The only keys are
     * R.id.conversation and R.id.messagelist.
     */
    private HashMap<Integer, Fragment> fragments;

    private void initFragments() {
        fragments = new HashMap<>();
        // Both fragments are declared in the layout, so they are looked up rather than created.
        fragments.put(R.id.conversation, getSupportFragmentManager().findFragmentById(R.id.conversation));
        fragments.put(R.id.messagelist, getSupportFragmentManager().findFragmentById(R.id.messagelist));
    }

    private void showFragment(int res) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hiding every fragment and then showing the requested one leaves exactly one visible,
        // whichever one was shown before.
        for (Map.Entry<Integer, Fragment> entry : fragments.entrySet()) {
            ft.hide(entry.getValue());
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved.
        ft.show(fragments.get(res)).commitAllowingStateLoss();
    }

    /**
     * 系统会话或目标为 1 时显示消息列表，否则显示会话页面
     *
     * @param typeName
     * @param conversationType
     * @param targetId
     */
    private void openConversation(String typeName, Conversation.ConversationType conversationType, String targetId) {
        // The test compares the raw segment and is case-sensitive.
        // "/conversation/system?targetId=9" and "/conversation/private?targetId=1" show the
        // message list, while "/conversation/private?targetId=9" shows the conversation.
        if (typeName.equals("system") || targetId.equals("1")) {
            showFragment(R.id.messagelist);
            MessageListFragment messageListFragment = (MessageListFragment) getSupportFragmentManager().findFragmentById(R.id.messagelist);
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetId).build();
            messageListFragment.setUri(uri);
        } else {
            showFragment(R.id.conversation);
            ConversationFragment conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetId).build();
            conversationFragment.setUri(uri);

        }
    }

}
