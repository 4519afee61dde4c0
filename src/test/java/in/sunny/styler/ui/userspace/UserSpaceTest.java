/*
 * Drives the user space screen (PersonalDetailActivity) and MyBasicInfoActivity under Robolectric
 * against the app's server calls. The first test checks that a space opened for id 999 starts
 * nothing when tapped. It then reaches a commenter's space from a shop's comment row and checks
 * what that space opens. The other two tests fill the server through call with favourites or
 * followed shops, then sign in. They then open MyBasicInfoActivity in mode 3 or 4 to check paging,
 * unfollowing and opening a shop.
 */
package in.sunny.styler.ui.userspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.cache.FileStorage;
import in.sunny.styler.api.data.Shop;
import in.sunny.styler.ui.PersonalDetailActivity;
import in.sunny.styler.ui.PictureViewerActivity;
import in.sunny.styler.ui.shop.ShopActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class UserSpaceTest extends AppTest {

    @Test
    public void aCommentersSpaceShowsThemAndLeadsToTheirLists() throws Exception {
        // A space opened for id 999 before anyone signs in must start no activity when its photo
        // or its post entry is tapped; assertNull checks that nothing was queued by either tap.
        PersonalDetailActivity nobody = start(PersonalDetailActivity.class, new Intent().putExtra("userid", "999"));
        nobody.findViewById(R.id.user_space_photo).performClick();
        nobody.findViewById(R.id.user_post).performClick();
        assertNull(shadowOf(nobody).getNextStartedActivity());

        String ann = register("13900000050", "Ann");
        JSONObject shop = shopNamed("发型工坊");
        // Ann's comment goes straight to the server with her own key, so the shop screen opened
        // after signing in as another user has exactly one comment row to wait for.
        call("/shop/shop_comment?mode=1", "_key=" + ann + "&shopId=" + shop.getLong("shopId") + "&content=hi&atUserId=-1");
        signIn("13800000001", "123456");
        ShopActivity shopScreen = start(ShopActivity.class, new Intent().putExtra("shopId", shop.getLong("shopId")));
        ListView comments = (ListView) shopScreen.findViewById(R.id.listview);
        waitFor(() -> rows(comments) == 1);
        // The comment is taken at adapter position 2 although only one comment row is counted, so
        // two positions come ahead of the comments. Tapping the commenter's head image must start
        // her space with her user id.
        comments.getAdapter().getView(2, null, comments).findViewById(R.id.iv_head).performClick();
        Intent next = nextStarted();
        assertEquals(ann, next.getStringExtra("userid"));

        // The intent produced by the head tap is started as it is, so the space loads Ann from
        // exactly the extras the comment row put in.
        PersonalDetailActivity space = start(PersonalDetailActivity.class, next);
        waitFor(() -> text(space, R.id.user_nick).equals("Ann"));
        assertEquals("Ann", text(space, R.id.navi_title));
        // Loading a space also leaves its info in FileStorage under spaceinfo_<userid>.dat.
        assertNotNull(FileStorage.getInstance().load("spaceinfo_" + ann + ".dat"));
        space.findViewById(R.id.user_space_photo).performClick();
        assertEquals(PictureViewerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The entries must open the list screen with mode 1 to 4 in this order: post 1, watch 2,
        // favourite 3, following 4. Each carries the space owner's id as userPoster and name as
        // userName.
        int[] entries = {R.id.user_post, R.id.user_watch, R.id.user_favorite, R.id.user_following};
        for (int i = 0; i < entries.length; i++) {
            space.findViewById(entries[i]).performClick();
            Intent list = nextStarted();
            assertEquals(i + 1, list.getIntExtra("mode", -1));
            assertEquals(ann, list.getStringExtra("userPoster"));
            assertEquals("Ann", list.getStringExtra("userName"));
        }
    }

    @Test
    public void myFavoritesAreAThreeColumnGridLoadedAPageAtATime() throws Exception {
        // Builds 31 solutions named s1 to s31, each with one photo, and puts them in place of the
        // seeded solutions list, so 31 can be favourited.
        StringBuilder solutions = new StringBuilder();
        for (int i = 1; i <= 31; i++) {
            solutions.append(i > 1 ? "," : "").append("{\"description\": \"s").append(i)
                    .append("\", \"photos\": [\"photo1.png\"], \"postdate\": \"2015-06-02 12:00:00\"}");
        }
        useSeed("\"solutions\": \\[\\{\"description\": \"自然卷发\".*\\}\\]", "\"solutions\": [" + solutions + "]");
        int liked = 0;
        // Status is summed over calls for ids 1, 2, 3 and upward, so an id whose favouring returns
        // 0 is passed over until 31 have counted.
        for (int id = 1; liked < 31; id++) {
            liked += call("/favor/solution_favor?_key=2&solutionId=" + id + "&state=1", null).getInt("status");
        }
        signIn("13800000001", "123456");
        // Mode 3 is the favourites list, the same mode the user space's favourite entry sends.
        MyBasicInfoActivity favorites = start(MyBasicInfoActivity.class, new Intent().putExtra("mode", 3));
        ListView grid = (ListView) favorites.findViewById(R.id.gridview);
        // Ten rows of three make 30 favourites, one page. Selecting the next-to-last position asks
        // for the next page, whose one favourite, the 31st, opens an eleventh row.
        waitFor(() -> rows(grid) == 10);
        grid.setSelection(grid.getCount() - 2);
        waitFor(() -> rows(grid) == 11);
    }

    @Test
    public void followedShopsCanBeUnfollowedFromTheirRowAndOpened() throws Exception {
        JSONArray shops = call("/shop/shop_list?offset=0&length=30", null).getJSONArray("list");
        // Two shops are followed as key 2 before signing in as 13800000001, so the following list
        // (mode 4) shows them both.
        call("/follow/shop_follow?_key=2&shopId=" + shops.getJSONObject(0).getLong("shopId") + "&state=1", null);
        call("/follow/shop_follow?_key=2&shopId=" + shops.getJSONObject(1).getLong("shopId") + "&state=1", null);
        signIn("13800000001", "123456");
        MyBasicInfoActivity following = start(MyBasicInfoActivity.class, new Intent().putExtra("mode", 4));
        ListView list = (ListView) following.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 2);

        // The follow button in the row at position 1 unfollows that shop; the wait ends once its
        // Shop item reports focuse 0.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_following).performClick();
        waitFor(() -> ((Shop) list.getItemAtPosition(1)).getFocuse() == 0);
        // The server is asked directly, so the unfollow must have reached it and not just the row:
        // one followed shop is left.
        assertEquals(1, call("/follow/user_following_list?userId=2&offset=0&length=30", null).getJSONArray("list").length());

        // Position 2 holds a Shop item, and tapping it must open ShopActivity with that shop's id
        // as the shopId extra.
        list.performItemClick(null, 2, 2);
        Intent next = nextStarted();
        assertEquals(ShopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((Shop) list.getItemAtPosition(2)).getShopId(), next.getLongExtra("shopId", -1));
    }
}
