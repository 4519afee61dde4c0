/*
 * Checks the messages tab (curTab 2) of MainActivity. A private chat from Ann and a group message
 * sent by the signed-in user both land in the ConversationListFragment, where groups are gathered
 * into one row that leads to SubConversationListActivity. The list view is found by scanning the
 * fragment manager for that fragment type, and row reads each row as a single TextView.
 */
package in.sunny.styler.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import in.sunny.styler.AppTest;
import in.sunny.styler.ui.main.MainActivity;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessageFragmentTest extends AppTest {

    @Test
    public void theMessagesTabListsChatsAndGathersGroupsIntoTheirOwnList() throws Exception {
        String ann = register("13900000070", "Ann");
        deliver(ann, Conversation.ConversationType.PRIVATE, "2", new TextMessage("hi"));
        signIn("13800000001", "123456");
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, "g1", new TextMessage("大家好"));
        MainActivity main = start(MainActivity.class, new Intent().putExtra("curTab", 2));
        ListView list = null;
        // The fragment is found by its type; if none matches, list stays null and the wait below
        // fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragment) {
                list = (ListView) fragment.getView();
            }
        }
        ListView chats = list;
        // Exactly two rows: the gathered group row first, then Ann's chat, which reads "Ann (1)".
        waitFor(() -> chats.getCount() == 2 && row(chats, 1).startsWith("Ann (1)"));
        assertTrue(row(chats, 0).startsWith("group"));

        // The clicks pass a null view, so the list's item handling must work from the position
        // alone.
        chats.performItemClick(null, 1, 1);
        assertEquals(ann, nextStarted().getData().getQueryParameter("targetId"));
        chats.performItemClick(null, 0, 0);
        Uri gathered = nextStarted().getData();
        // The gathered row's URI must resolve to SubConversationListActivity through the manifest,
        // not merely be started.
        assertEquals("in.sunny.styler.ui.fragment.SubConversationListActivity", RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, gathered), 0).activityInfo.name);
        SubConversationListActivity groups = start(SubConversationListActivity.class, new Intent(Intent.ACTION_VIEW, gathered));
        // The sub-list must hold only the single group g1.
        ListView groupList = (ListView) groups.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(1, groupList.getCount());
        assertTrue(row(groupList, 0).startsWith("g1"));
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }
}
