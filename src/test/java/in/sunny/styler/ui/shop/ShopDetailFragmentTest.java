/*
 * Tests the shop screen hosted by ShopActivity. It covers the details, the distance and following;
 * the comment list with posting, replying and paging; and the chat and address links. Comments are
 * seeded through call() as another registered user, and following and comments are read back from
 * the server with following() and comments(). The paging test checks that comments added after the
 * first page was loaded do not show up twice once the next page arrives. A missing shop id and a
 * screen rebuilt by recreate() are also driven, to check that taps start nothing and that the
 * fragment is not added twice.
 */
package in.sunny.styler.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.data.Place;
import in.sunny.styler.api.data.ShopComment;
import in.sunny.styler.ui.GaodeLocationActivity;
import in.sunny.styler.ui.main.MainActivity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ShopDetailFragmentTest extends AppTest {

    @Test
    public void aShopShowsItsDetailAndDistanceAndCanBeFollowed() throws Exception {
        signIn("13800000001", "123456");
        inForeground(true);
        start(MainActivity.class, new Intent());
        // The arguments of fix() set the point the distance is measured from, and the 1.11
        // kilometre value below depends on them.
        fix(31.2404, 121.4737, "021");
        JSONObject shop = shopNamed("剪艺沙龙");
        ShopActivity screen = start(ShopActivity.class, new Intent().putExtra("shopId", shop.getLong("shopId")));
        waitFor(() -> text(screen, R.id.nick).equals("剪艺沙龙"));
        assertEquals("日系短发", text(screen, R.id.tv_summary));
        assertEquals("上海", text(screen, R.id.tv_shop_city));
        assertEquals("十年老店，擅长日系短发和烫染。", text(screen, R.id.tv_description));
        // The time is shown as relative, ending with the days-ago suffix, so only the ending is
        // compared.
        assertTrue(text(screen, R.id.res_time).endsWith("天前"));
        assertEquals("1.11" + screen.getString(R.string.kilometer), text(screen, R.id.distance_amount));
        assertEquals(2, ((GridView) screen.findViewById(R.id.photoWall)).getAdapter().getCount());

        // Following toggles. User 2's following list must go from 1 entry to 0 as the button label
        // flips back.
        screen.findViewById(R.id.btn_following).performClick();
        waitFor(() -> text(screen, R.id.btn_following).equals(screen.getString(R.string.shop_follow_already)));
        assertEquals(1, following().length());
        screen.findViewById(R.id.btn_following).performClick();
        waitFor(() -> text(screen, R.id.btn_following).equals(screen.getString(R.string.shop_follow)));
        assertEquals(0, following().length());
    }

    @Test
    public void commentsAndRepliesAreListedAndLoadingMoreAfterwardsListsEachCommentOnce() throws Exception {
        String ann = register("13900000030", "Ann");
        JSONObject shop = shopNamed("发型工坊");
        // There are 31 comments, one more than the 30 rows shown at first, so exactly one is left
        // for loading more.
        for (int i = 1; i <= 31; i++) {
            call("/shop/shop_comment?mode=1", "_key=" + ann + "&shopId=" + shop.getLong("shopId") + "&content=c" + i + "&atUserId=-1");
        }
        signIn("13800000001", "123456");
        // The shop is opened by its key this time, not by its id.
        ShopActivity screen = start(ShopActivity.class, new Intent().putExtra("shopKey", shop.getString("_key")));
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 30);

        screen.findViewById(R.id.iv_message).performClick();
        ((EditText) screen.findViewById(R.id.edit)).setText("好店");
        screen.findViewById(R.id.btn_send).performClick();
        // The new comment makes 31 rows, appears at position 2, and raises the count label to 32
        // (31 seeded plus 1).
        waitFor(() -> rows(list) == 31);
        assertEquals("好店", ((ShopComment) list.getItemAtPosition(2)).getContent());
        assertEquals("32" + screen.getString(R.string.str_commit), text(screen, R.id.tv_comment_count));

        // Tapping one of Ann's comments prefills "@Ann ". The reply sent must carry Ann as its
        // atUser.
        list.performItemClick(null, 3, 3);
        EditText edit = (EditText) screen.findViewById(R.id.edit);
        assertEquals("@Ann ", edit.getText().toString());
        edit.append("谢谢");
        screen.findViewById(R.id.btn_send).performClick();
        waitFor(() -> rows(list) == 32);
        JSONArray comments = comments(shop);
        assertEquals("Ann", comments.getJSONObject(0).getJSONObject("atUser").getString("nick"));
        // After the text is replaced, the next comment must carry no atUser.
        edit.setText("再见");
        screen.findViewById(R.id.btn_send).performClick();
        waitFor(() -> rows(list) == 33);
        assertTrue(comments(shop).getJSONObject(0).isNull("atUser"));

        // Scrolling near the end loads more. The server then holds 34 comments (31 plus 3), and
        // the list must show 34 rows with every id distinct, even though three comments were added
        // after the first page.
        list.setSelection(list.getCount() - 2);
        waitFor(() -> rows(list) > 33);
        assertEquals(34, comments(shop).length());
        assertEquals(34, rows(list));
        Set<Long> listed = new HashSet<>();
        for (int i = 0; i < rows(list); i++) {
            assertTrue(listed.add(((ShopComment) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getId()));
        }
    }

    @Test
    public void chatAndTheAddressLeadToTheConversationAndTheMap() throws Exception {
        // Shop 999 does not exist. Talking, sending and pulling down on it must start no activity.
        ShopActivity missing = start(ShopActivity.class, new Intent().putExtra("shopId", 999L));
        missing.findViewById(R.id.btn_talk).performClick();
        ((EditText) missing.findViewById(R.id.edit)).setText("hi");
        missing.findViewById(R.id.btn_send).performClick();
        pullDown((ListView) missing.findViewById(R.id.listview));
        assertNull(shadowOf(missing).getNextStartedActivity());

        JSONObject shop = shopNamed("剪艺沙龙");
        // After recreate() the container must hold exactly one child, so the fragment is not
        // attached again on top of the restored one.
        ActivityController<ShopActivity> shown = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("shopId", shop.getLong("shopId"))).setup();
        ShopActivity screen = shown.recreate().get();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fragment_container)).getChildCount());
        waitFor(() -> text(screen, R.id.nick).equals("剪艺沙龙"));
        // This test never signs in, so following is refused and the label still reads follow after
        // a second.
        screen.findViewById(R.id.btn_following).performClick();
        long refused = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > refused);
        assertEquals(screen.getString(R.string.shop_follow), text(screen, R.id.btn_following));

        screen.findViewById(R.id.btn_talk).performClick();
        Uri chat = nextStarted().getData();
        // The chat URI targets the shop's key and carries the encoded shop name as its title.
        assertEquals("rong://in.sunny.styler/conversation/private?targetId=" + shop.getString("_key") + "&title=" + Uri.encode("剪艺沙龙"),
                chat.toString());
        assertEquals("in.sunny.styler.ui.fragment.ConversationActivity", RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, chat), 0).activityInfo.name);

        // The address opens GaodeLocationActivity with showmode 0 and the shop's place, checked
        // here by its longitude.
        screen.findViewById(R.id.place_linearlayout).performClick();
        Intent map = nextStarted();
        assertEquals(GaodeLocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(0, map.getIntExtra("showmode", -1));
        assertEquals(121.4737, ((Place) map.getParcelableExtra("address")).getLongitude(), 1e-9);
    }

    private static JSONArray following() throws Exception {
        // Lists the shops user 2 follows, first 30.
        return call("/follow/user_following_list?_key=2&myId=2&offset=0&length=30&userId=2", null).getJSONArray("list");
    }

    private static JSONArray comments(JSONObject shop) throws Exception {
        // The shop's comments as the server holds them, up to 100, newest at index 0.
        return call("/shop/shop_comment?mode=0&offset=0&length=100&shopId=" + shop.getLong("shopId"), null).getJSONArray("list");
    }
}
