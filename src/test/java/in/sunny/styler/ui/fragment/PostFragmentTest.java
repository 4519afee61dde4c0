/*
 * Tests the post feed on MainActivity's default tab against the stub server. Posts are created by
 * calling /post/post_publisher with Ann's key, and items are read from position 1 onwards. The
 * tests cover paging of 30 rows at a time, pull-to-refresh and the end-of-feed footer; per-post
 * watch buttons for a guest and for a signed-in user; and a refresh that fails with no network.
 */
package in.sunny.styler.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.data.Poster;
import in.sunny.styler.ui.main.MainActivity;

import org.junit.Test;

public class PostFragmentTest extends AppTest {

    @Test
    public void theFeedShowsTheNewestPostersFirstAPageAtATime() throws Exception {
        String ann = register("13900000010", "Ann");
        for (int i = 1; i <= 34; i++) {
            // 34 posts are more than the first page of 30 rows can hold.
            call("/post/post_publisher", "_key=" + ann + "&posterId=-1&content=p" + i);
        }
        signIn("13800000001", "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = (ListView) main.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 30);
        // Newest first: the last post, p34, sits at position 1.
        assertEquals("p34", ((Poster) list.getItemAtPosition(1)).getContent());

        call("/post/post_publisher", "_key=" + ann + "&posterId=-1&content=p35");
        // Refreshing must put the new p35 on top while the row count stays at 30.
        pullDown(list);
        waitFor(() -> "p35".equals(((Poster) list.getItemAtPosition(1)).getContent()));
        assertEquals(30, rows(list));

        // Selecting near the end triggers the next page. Rows grow to 36, and the last row is the
        // no-more footer.
        list.setSelection(list.getCount() - 2);
        waitFor(() -> rows(list) == 36);
        // Position 36 holds a post from the server's seed data, which comes after all of Ann's
        // posts.
        assertEquals("想剪一个清爽的短发", ((Poster) list.getItemAtPosition(36)).getContent());
        assertEquals(main.getString(R.string.no_more), ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString());
    }

    @Test
    public void eachWatchButtonFlipsItsOwnPosterAndItsWatcherCount() throws Exception {
        String ann = register("13900000011", "Ann");
        call("/post/post_publisher", "_key=" + ann + "&posterId=-1&content=first");
        call("/post/post_publisher", "_key=" + ann + "&posterId=-1&content=second");
        MainActivity guest = start(MainActivity.class, new Intent());
        ListView feed = (ListView) guest.findViewById(R.id.listview);
        waitFor(() -> rows(feed) == 3);
        // A guest's click must change nothing, so the test waits a fixed second before checking
        // that the poster is still unwatched.
        watchButton(feed, 1).performClick();
        long refused = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > refused);
        assertEquals(0, ((Poster) feed.getItemAtPosition(1)).getWatched());

        signIn("13800000001", "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = (ListView) main.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 3);

        // Each button flips only its own poster: watching row 1 and then row 2 leaves both
        // watched, with the second button showing the already-watched text and a watcher count of
        // 1.
        watchButton(list, 1).performClick();
        waitFor(() -> ((Poster) list.getItemAtPosition(1)).getWatched() == 1);
        watchButton(list, 2).performClick();
        waitFor(() -> ((Poster) list.getItemAtPosition(2)).getWatched() == 1);
        assertEquals(main.getString(R.string.post_watch_already), watchButton(list, 2).getText().toString());
        assertEquals("1", ((TextView) row(list, 2).findViewById(R.id.tv_watcher)).getText().toString());
        // The server's watch list for user 2 must now hold two entries.
        assertEquals(2, call("/watch/user_watch_list?myId=2&userId=2&offset=0&length=30", null).getJSONArray("list").length());

        // A second click unwatches, and the watcher text becomes empty rather than 0.
        watchButton(list, 1).performClick();
        waitFor(() -> ((Poster) list.getItemAtPosition(1)).getWatched() == 0);
        assertEquals("", ((TextView) row(list, 1).findViewById(R.id.tv_watcher)).getText().toString());
    }

    @Test
    public void aFailedLoadIsToldAndEndsTheRefresh() throws Exception {
        signIn("13800000001", "123456");
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = (ListView) main.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        // Removing the active network makes the refresh fail: the error toast must appear, and the
        // list must keep its single row.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pullDown(list);
        waitFor(() -> main.getString(R.string.msg_error).equals(lastToast()));
        assertEquals(1, rows(list));
    }

    /**
     * Each call builds a row view afresh from the adapter, so its button and texts reflect the
     * poster's current state.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static Button watchButton(ListView list, int position) {
        return (Button) row(list, position).findViewById(R.id.btn_watch);
    }
}
