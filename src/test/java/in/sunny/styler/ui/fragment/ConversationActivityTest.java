package in.sunny.styler.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.ui.GaodeLocationActivity;
import in.sunny.styler.ui.main.MainActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.LocationMessage;
import io.rong.message.RealTimeLocationStartMessage;
import io.rong.message.TextMessage;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ConversationActivityTest extends AppTest {

    @Test
    public void aConversationShowsItsTitleAndWhoSaidWhatAndSendsText() throws Exception {
        String ann = register("13900000060", "Ann");
        deliver(ann, Conversation.ConversationType.PRIVATE, "2", new TextMessage("你好"));
        signIn("13800000001", "123456");
        // The Turkish default locale is set before the screen starts; it changes locale-sensitive
        // case conversion of i and I, and the title and sender names must still come out
        // unchanged.
        Locale.setDefault(new Locale("tr", "TR"));
        ConversationActivity chat = start(ConversationActivity.class, open("private?targetId=" + ann + "&title=Ann"));
        assertEquals("Ann", text(chat, R.id.title));
        View screen = chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        assertEquals(View.VISIBLE, screen.getVisibility());

        // The conversation view's second child is the input bar: its first child is the text field
        // and its second the send button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) screen).getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("在吗");
        bar.getChildAt(1).performClick();
        ListView list = (ListView) ((ViewGroup) screen).getChildAt(0);
        // Rows run oldest first: Ann's delivered message at 0 and the sent one at 1 under Lily,
        // the nick of 13800000001.
        waitFor(() -> list.getAdapter().getCount() == 2 && sender(list, 0).equals("Ann") && sender(list, 1).equals("Lily"));

        deliver(ann, Conversation.ConversationType.PRIVATE, "2", new TextMessage("在"));
        // Connecting with Ann's id switches the client to her side, where the conversation with
        // user 2 must hold all three messages: her first text, the reply and her second text.
        RongIMClient.connect(ann, null);
        assertEquals(3, RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "2").size());
    }

    @Test
    public void theSystemConversationShowsTheMessageList() throws Exception {
        signIn("13800000001", "123456");
        ConversationActivity chat = start(ConversationActivity.class, open("system?targetId=1&title=x"));
        // The system type shows the message-list fragment and hides the conversation fragment
        // instead.
        assertEquals(View.VISIBLE, chat.getSupportFragmentManager().findFragmentById(R.id.messagelist).getView().getVisibility());
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.conversation).isHidden());
    }

    @Test
    public void pushesConnectFirstThenOpenTheMainScreen() throws Exception {
        AppPreferences.getInstance().setRongToken("2");
        // With push=true, the screen connects with the stored token and hands the conversation
        // type and target on to MainActivity rather than showing the conversation.
        start(ConversationActivity.class, open("private?targetId=77&title=x&push=true&pushId=p1"));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("PRIVATE", main.getStringExtra("PUSH_CONVERSATIONTYPE"));
        assertEquals("77", main.getStringExtra("PUSH_TARGETID"));
        assertEquals("2", RongIMClient.getInstance().getCurrentUserId());
        start(MainActivity.class, main);
        // MainActivity then opens the conversation itself from the push extras.
        assertEquals("77", nextStarted().getData().getQueryParameter("targetId"));

        // After logout, the conversation-list push must still start an activity that carries
        // FROM_PUSH_CONVERSATIONLIST set to 1.
        RongIMClient.getInstance().logout();
        start(ConversationListActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://in.sunny.styler/conversationlist?push=true&pushId=p2")));
        assertEquals(1, nextStarted().getIntExtra("FROM_PUSH_CONVERSATIONLIST", 0));
    }

    @Test
    public void aLocationOpensTheMapWithItsPointMarked() throws Exception {
        ListView list = conversationWith(register("13900000061", "Ann"), new LocationMessage(31.2304, 121.4737));
        tapRow(list, 0);
        GaodeLocationActivity screen = start(GaodeLocationActivity.class, nextStarted());
        // Window focus is signalled by hand before the marker and camera checks, so the map has to
        // be set up by that point.
        screen.onWindowFocusChanged(true);
        AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
        assertEquals(1, map.getMapScreenMarkers().size());
        // The camera centres on the message's longitude, to within 1e-4.
        assertEquals(121.4737, map.getCameraPosition().target.longitude, 1e-4);
    }

    @Test
    public void aLocationSharingAsksToJoinThenStartsItOnTheMapOfMyPlace() throws Exception {
        String ann = register("13900000062", "Ann");
        ListView list = conversationWith(ann, new RealTimeLocationStartMessage());
        AlertDialog prompt = prompt(list);
        // Declining closes the prompt and must leave location sharing idle.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !prompt.isShowing());
        assertEquals(RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE,
                RongIMClient.getInstance().getRealTimeLocationCurrentState(Conversation.ConversationType.PRIVATE, ann));

        // A fresh prompt is raised for the second answer. Accepting opens the map in show mode 1
        // and takes sharing out of idle.
        prompt(list).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent map = nextStarted();
        assertEquals(GaodeLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1, map.getIntExtra("showmode", -1));
        assertNotEquals(RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE,
                RongIMClient.getInstance().getRealTimeLocationCurrentState(Conversation.ConversationType.PRIVATE, ann));
    }

    /**
     * The user sends me this, and I open our conversation. Returns its message list.
     */
    private static ListView conversationWith(String user, MessageContent content) throws Exception {
        deliver(user, Conversation.ConversationType.PRIVATE, "2", content);
        signIn("13800000001", "123456");
        ConversationActivity chat = start(ConversationActivity.class, open("private?targetId=" + user + "&title=x"));
        return (ListView) ((ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView()).getChildAt(0);
    }

    private static void tapRow(ListView list, int position) throws Exception {
        // Waiting on getChildCount means position counts laid-out child views, not adapter items.
        waitFor(() -> list.getChildCount() > position);
        assertTrue(list.getChildAt(position).isShown());
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static AlertDialog prompt(ListView list) throws Exception {
        // Clearing the latest dialog first ensures the wait below sees only a dialog raised by
        // this tap.
        ShadowAlertDialog.reset();
        tapRow(list, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static Intent open(String conversation) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://in.sunny.styler/conversation/" + conversation));
    }

    static String sender(ListView list, int position) {
        // Each row's first child is the TextView holding the sender's name.
        return ((TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0)).getText().toString();
    }
}
