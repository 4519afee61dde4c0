package in.sunny.styler.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.ui.main.MainActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;

public class ConversationActivityTest extends AppTest {

    @Test
    public void aConversationShowsItsTitleAndWhoSaidWhatAndSendsText() throws Exception {
        String ann = register("13900000060", "Ann");
        deliver(ann, Conversation.ConversationType.PRIVATE, "2", new TextMessage("你好"));
        signIn("13800000001", "123456");
        ConversationActivity chat = start(ConversationActivity.class, open("private?targetId=" + ann + "&title=Ann"));
        assertEquals("Ann", text(chat, R.id.title));
        View screen = chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        assertEquals(View.VISIBLE, screen.getVisibility());

        ViewGroup bar = (ViewGroup) ((ViewGroup) screen).getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("在吗");
        bar.getChildAt(1).performClick();
        ListView list = (ListView) ((ViewGroup) screen).getChildAt(0);
        waitFor(() -> list.getAdapter().getCount() == 2 && sender(list, 0).equals("Ann") && sender(list, 1).equals("Lily"));

        deliver(ann, Conversation.ConversationType.PRIVATE, "2", new TextMessage("在"));
        RongIMClient.connect(ann, null);
        assertEquals(3, RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "2").size());
    }

    @Test
    public void theSystemConversationShowsTheMessageList() throws Exception {
        signIn("13800000001", "123456");
        ConversationActivity chat = start(ConversationActivity.class, open("system?targetId=1&title=x"));
        assertEquals(View.VISIBLE, chat.getSupportFragmentManager().findFragmentById(R.id.messagelist).getView().getVisibility());
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.conversation).isHidden());
    }

    @Test
    public void pushesConnectFirstThenOpenTheMainScreen() throws Exception {
        AppPreferences.getInstance().setRongToken("2");
        start(ConversationActivity.class, open("private?targetId=77&title=x&push=true&pushId=p1"));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("PRIVATE", main.getStringExtra("PUSH_CONVERSATIONTYPE"));
        assertEquals("77", main.getStringExtra("PUSH_TARGETID"));
        assertEquals("2", RongIMClient.getInstance().getCurrentUserId());
        start(MainActivity.class, main);
        assertEquals("77", nextStarted().getData().getQueryParameter("targetId"));

        RongIMClient.getInstance().logout();
        start(ConversationListActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://in.sunny.styler/conversationlist?push=true&pushId=p2")));
        assertEquals(1, nextStarted().getIntExtra("FROM_PUSH_CONVERSATIONLIST", 0));
    }

    static Intent open(String conversation) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://in.sunny.styler/conversation/" + conversation));
    }

    static String sender(ListView list, int position) {
        return ((TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0)).getText().toString();
    }
}
