/*
 * Holds the four main tabs as fragments that are created on first use and afterwards only hidden
 * and shown, so each keeps its state. The tab comes from the launching intent, from any later
 * intent and from taps on the tab bar, and all of these paths end in showTab. Each time the screen
 * resumes, the messages badge is refreshed from the IM client's unread total.
 */
package in.sunny.styler.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import in.sunny.styler.R;
import in.sunny.styler.ui.base.activity.BaseActivity;
import in.sunny.styler.ui.base.fragment.MainTab;
import in.sunny.styler.ui.fragment.MessageFragment;
import in.sunny.styler.ui.fragment.MySpaceFragment;
import in.sunny.styler.ui.fragment.PostFragment;
import in.sunny.styler.ui.fragment.ShopWraperFragment;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.UpdateChecker;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The main screen: the feed, the shops, the messages and my space under the bottom tabs.
 * "curTab" picks the tab; a push opens the messages tab or the conversation it names.
 */
public class MainActivity extends BaseActivity implements MainTab.TabSelectionListener {
    /**
     * The indexes here match the tabs array and the fragment choice in showTab: 0 feed, 1 shops, 2
     * messages, 3 my space.
     */
    private static final int[] TAB_IDS = {R.id.main_mixed_advice, R.id.main_mixed_shop, R.id.main_mixed_message,
            R.id.main_mixed_myspace};
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    private MainTab mainTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainTab = (MainTab) findViewById(R.id.main_tab);
        mainTab.setOnTabItemClickListener(this);
        openFromIntent(getIntent());
        UpdateChecker.checkVersionForced(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest intent.
        setIntent(intent);
        openFromIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainTab.setChatBadgeValue(RongIMClient.getInstance().getTotalUnreadCount());
    }

    private void openFromIntent(Intent intent) {
        // "curTab" must be 0 to 3; a push from the conversation list forces the messages tab.
        int tab = intent.getIntExtra("curTab", 0);
        if (intent.getIntExtra("FROM_PUSH_CONVERSATIONLIST", 0) == 1) {
            tab = 2;
        }
        showTab(tab);
        String type = intent.getStringExtra("PUSH_CONVERSATIONTYPE");
        // Opens the named conversation only when a type was sent and the kit has an instance;
        // valueOf throws IllegalArgumentException for a name that is not a type.
        if (type != null && RongIM.getInstance() != null) {
            // the sender put the type's enum name
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.valueOf(type),
                    intent.getStringExtra("PUSH_TARGETID"), "");
        }
    }

    private void showTab(int index) {
        mainTab.selectTab(TAB_IDS[index]);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every existing tab first, so only the chosen one stays visible.
        for (Fragment tab : tabs) {
            if (tab != null) {
                transaction.hide(tab);
            }
        }
        // A tab's fragment is created on first use only; later the same instance is shown again.
        if (tabs[index] == null) {
            tabs[index] = index == 0 ? new PostFragment() : index == 1 ? new ShopWraperFragment()
                    : index == 2 ? new MessageFragment() : new MySpaceFragment();
            transaction.add(R.id.main_content, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        transaction.commit();
    }

    @Override
    public void onTabSelected(int id) {
        // An id that is not in TAB_IDS changes nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == id) {
                showTab(i);
            }
        }
    }

    /**
     * The middle button publishes a poster.
     */
    @Override
    public void onMenuClick() {
        AppHelper.openMyPost(this, true);
    }
}
