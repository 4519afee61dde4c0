package in.sunny.styler.widget.rongmsg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.ui.fragment.ConversationActivity;
import in.sunny.styler.ui.shop.ShopActivity;

import io.rong.imlib.model.Conversation;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SystemMessageProviderTest extends AppTest {

    @Test
    public void aWatcherMessageShowsItsContentAndOpensTheSolutionItIsAbout() throws Exception {
        signIn("13800000001", "123456");
        // The message's JSON carries the text to show, type 1 and the ids of the solution and post
        // it is about.
        deliver("1", Conversation.ConversationType.SYSTEM, "2", new CustomizeRongyunMsg(
                "{\"content\":\"Ann 关注了你的海报\",\"type\":1,\"solutionId\":\"9\",\"postId\":\"3\"}".getBytes(StandardCharsets.UTF_8)));
        ConversationActivity chat = start(ConversationActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rong://in.sunny.styler/conversation/system?targetId=1&title=x")));
        // The message list is the first child of the messagelist fragment's root view.
        ListView list = (ListView) ((ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.messagelist).getView()).getChildAt(0);
        waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the JSON's content field in its text1 view.
        assertEquals("Ann 关注了你的海报", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent solution = nextStarted();
        assertEquals(ShopActivity.class.getName(), solution.getComponent().getClassName());
        assertEquals("9", solution.getStringExtra("solutionId"));
        // The message's postId reaches ShopActivity under the extra name posterId.
        assertEquals("3", solution.getStringExtra("posterId"));
    }
}
