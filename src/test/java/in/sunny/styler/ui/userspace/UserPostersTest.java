/*
 * Tests MyBasicInfoActivity showing a chosen user's posters and the posters the signed-in user
 * watches, with paging for the watched list.
 */
package in.sunny.styler.ui.userspace;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.data.Poster;

import org.junit.Test;

public class UserPostersTest extends AppTest {

    @Test
    public void aUsersPostersAreTheirsAlone() throws Exception {
        String ann = register("13900000020", "Ann");
        // posterId=-1 publishes a new poster rather than editing one.
        call("/post/post_publisher", "_key=" + ann + "&posterId=-1&content=mine");
        signIn("13800000001", "123456");
        // Mode 1 lists only the posters of the user given in userPoster, and the title joins that
        // user's name with the my_post_ta string.
        MyBasicInfoActivity space = start(MyBasicInfoActivity.class,
                new Intent().putExtra("mode", 1).putExtra("userPoster", ann).putExtra("userName", "Ann"));
        ListView list = (ListView) space.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        assertEquals("mine", ((Poster) list.getItemAtPosition(1)).getContent());
        assertEquals("Ann" + space.getString(R.string.my_post_ta), ((TextView) space.findViewById(R.id.navi_title)).getText().toString());
    }

    @Test
    public void theWatchedPostersLoadTheirNextPage() throws Exception {
        String ann = register("13900000021", "Ann");
        // Ann publishes 31 posters and user 2 watches each one. The first page of 30 therefore
        // leaves one poster for the next page.
        for (int i = 1; i <= 31; i++) {
            String id = call("/post/post_publisher", "_key=" + ann + "&posterId=-1&content=w" + i).getString("posterId");
            call("/watch/post_watch?_key=2&postId=" + id + "&state=1", null);
        }
        signIn("13800000001", "123456");
        MyBasicInfoActivity space = start(MyBasicInfoActivity.class,
                new Intent().putExtra("mode", 2).putExtra("userPoster", "").putExtra("userName", ""));
        ListView list = (ListView) space.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 30);
        // Scrolling near the end fetches the next page. The 31st row is w1, the first poster
        // published and watched, so it comes last.
        list.setSelection(list.getCount() - 2);
        waitFor(() -> rows(list) == 31);
        assertEquals("w1", ((Poster) list.getItemAtPosition(31)).getContent());
    }
}
