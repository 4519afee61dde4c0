/*
 * Tests the solution view hosted by ShopActivity: the poster it answers, the shop that wrote it,
 * and the like, follow, watch, author, chat and shop links. openSolution() finds the first poster
 * in the public feed and its first solution, then waits for the poster's nick before returning the
 * screen. likeIcon() reads the resource the like icon was created from, so the liked state is
 * checked without depending on how the image looks. The server's favour and watch lists are
 * queried directly to confirm the toggles reached the server.
 */
package in.sunny.styler.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.ui.PersonalDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

public class ShopSolutionFragmentTest extends AppTest {

    @Test
    public void aSolutionShowsWithItsShopAndPosterAndCanBeLikedFollowedAndWatched() throws Exception {
        String ann = register("13900000040", "Ann");
        signIn("13900000040", "x");
        ShopActivity screen = openSolution();
        assertEquals("想剪一个清爽的短发", text(screen, R.id.tv_content));
        assertEquals("前短后长的层次短发", text(screen, R.id.tv_description));
        assertTrue(text(screen, R.id.solution_time).endsWith("天前"));
        assertEquals("剪艺沙龙", text(screen, R.id.iv_shop_name));
        // photoWall2 holds two photos and photoWall holds one.
        assertEquals(2, ((GridView) screen.findViewById(R.id.photoWall2)).getAdapter().getCount());
        assertEquals(1, ((GridView) screen.findViewById(R.id.photoWall)).getAdapter().getCount());

        // Liking flips the icon to the like drawable and adds one entry to Ann's favour list. A
        // second tap flips the icon back.
        screen.findViewById(R.id.ll_like).performClick();
        waitFor(() -> likeIcon(screen) == R.drawable.mid_like_icon);
        assertEquals(1, call("/favor/user_favor_list?myId=" + ann + "&userId=" + ann + "&offset=0&length=30", null).getJSONArray("list").length());
        screen.findViewById(R.id.ll_like).performClick();
        waitFor(() -> likeIcon(screen) == R.drawable.mid_dislike_icon);

        // Following the shop and watching the poster each change their button label. The watch
        // must then appear in Ann's watch list.
        screen.findViewById(R.id.btn_shop_following).performClick();
        waitFor(() -> text(screen, R.id.btn_shop_following).equals(screen.getString(R.string.shop_follow_already)));
        screen.findViewById(R.id.btn_watch).performClick();
        waitFor(() -> text(screen, R.id.btn_watch).equals(screen.getString(R.string.post_watch_already)));
        assertEquals(1, call("/watch/user_watch_list?myId=" + ann + "&userId=" + ann + "&offset=0&length=30", null).getJSONArray("list").length());
    }

    @Test
    public void theAuthorTheShopAndTheChatButtonLeadOn() throws Exception {
        signIn("13800000001", "123456");
        // Solution and poster 999 do not exist. The chat button and the like button must start
        // nothing.
        ShopActivity missing = start(ShopActivity.class, new Intent().putExtra("solutionId", "999").putExtra("posterId", "999"));
        missing.findViewById(R.id.fab).performClick();
        missing.findViewById(R.id.ll_like).performClick();
        assertNull(shadowOf(missing).getNextStartedActivity());
        ShopActivity screen = openSolution();
        JSONObject shop = shopNamed("剪艺沙龙");

        screen.findViewById(R.id.iv_poster_avatar).performClick();
        Intent author = nextStarted();
        assertEquals(PersonalDetailActivity.class.getName(), author.getComponent().getClassName());
        // The author opened is user "2", passed as a string extra.
        assertEquals("2", author.getStringExtra("userid"));

        screen.findViewById(R.id.fab).performClick();
        // The chat goes to the shop, whose key is the conversation target.
        assertEquals(shop.getString("_key"), nextStarted().getData().getQueryParameter("targetId"));

        // Tapping the shop photo swaps in ShopDetailFragment, and pressing back must restore
        // ShopSolutionFragment in the same container.
        screen.findViewById(R.id.iv_shop_photo).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ShopDetailFragment);
        waitFor(() -> text(screen, R.id.nick).equals("剪艺沙龙"));
        screen.onBackPressed();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ShopSolutionFragment);
    }

    /**
     * The seed poster and the solution that answers it, as a system message opens them.
     */
    private static ShopActivity openSolution() throws Exception {
        // Both ids go into the intent as strings. The wait on the poster's nick makes sure the
        // screen has loaded before any test touches it.
        JSONObject poster = call("/post/post_list?offset=0&length=30", null).getJSONArray("list").getJSONObject(0);
        String solutionId = poster.getJSONArray("solution").getJSONObject(0).getString("solutionId");
        ShopActivity screen = start(ShopActivity.class,
                new Intent().putExtra("solutionId", solutionId).putExtra("posterId", poster.getString("posterId")));
        waitFor(() -> text(screen, R.id.iv_poster_nick).equals("Lily"));
        return screen;
    }

    private static int likeIcon(ShopActivity screen) {
        // Compares by resource id, so it returns 0 if the drawable was not created from a
        // resource.
        return shadowOf(((ImageView) screen.findViewById(R.id.iv_like_icon)).getDrawable()).getCreatedFromResId();
    }
}
