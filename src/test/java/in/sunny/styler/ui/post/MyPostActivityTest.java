/*
 * Tests MyPostActivity composing a new poster and editing one of the user's existing posters, then
 * checks what the server stored through feed(). Text goes in through the editor dialog that
 * write() opens by tapping et_post. Photos are arranged by tapping grid cells with tapCell() and
 * choosing entries in the sheet that follows. tapCell() first waits until the grid has a child
 * view for every adapter item, so getChildAt(position) cannot return null. tap() asserts that the
 * view is shown before clicking it, so a hidden button fails the test instead of being clicked
 * silently.
 */
package in.sunny.styler.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyPostActivityTest extends AppTest {

    @Test
    public void publishingSendsTheTextThenThePhotosInTheGridsOrderAndCloses() throws Exception {
        signIn("13800000001", "123456");
        MyPostActivity post = start(MyPostActivity.class, new Intent().putExtra("isNewPoster", true));
        tap(post.findViewById(R.id.navi_rright_btn));
        // Publishing with no text is refused with the empty-content toast.
        assertEquals(post.getString(R.string.msg_post_content_is_empty), lastToast());

        write(post, "新海报");
        GridView grid = (GridView) post.findViewById(R.id.avatar_container);
        // Cells 0, 1 and 2 receive first, second and a third picture. The two sheet choices that
        // follow must leave three grid cells and publish only two photos, second then first, as
        // the assertions below check.
        tapCell(grid, 0);
        File first = pickPicture(post);
        tapCell(grid, 1);
        File second = pickPicture(post);
        tapCell(grid, 2);
        pickPicture(post);
        tapCell(grid, 2);
        chooseInSheet(2);
        tapCell(grid, 1);
        chooseInSheet(1);
        assertEquals(3, grid.getAdapter().getCount());

        tap(post.findViewById(R.id.navi_rright_btn));
        // The activity finishing is what shows the publish completed.
        waitFor(post::isFinishing);
        assertEquals(post.getString(R.string.poster_register_success), lastToast());
        // The newest poster is at index 0 of user 2's feed.
        JSONObject newest = feed().getJSONObject(0);
        assertEquals("新海报", newest.getString("content"));
        JSONArray photos = newest.getJSONArray("photos");
        assertEquals(2, photos.length());
        assertTrue(photos.getJSONObject(0).getString("url").endsWith(second.getName()));
        assertTrue(photos.getJSONObject(1).getString("url").endsWith(first.getName()));
    }

    @Test
    public void oneOfMyPostersOpensFromMyListAndAReorderOfItsPhotosIsSaved() throws Exception {
        // The seeded poster is rewritten to carry photo1.png and then photo2.png instead of
        // photo1.png alone. The first argument escapes its brackets, while the replacement does
        // not.
        useSeed("\"想剪一个清爽的短发\", \"photos\": \\[\"photo1.png\"\\]", "\"想剪一个清爽的短发\", \"photos\": [\"photo1.png\", \"photo2.png\"]");
        signIn("13800000001", "123456");
        MyPostActivity post = start(MyPostActivity.class, new Intent().putExtra("isNewPoster", false));
        ListView list = (ListView) post.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        String listTitle = text(post, R.id.navi_title);
        // Opens the only listed poster. The appearance of et_post and the publish title show that
        // the editor has replaced the list.
        list.performItemClick(null, 1, 1);
        waitFor(() -> post.findViewById(R.id.et_post) != null);
        assertEquals(post.getString(R.string.publish_post), text(post, R.id.navi_title));

        // The same cell-1 and sheet-1 choice as in the first test. The saved order must become
        // photo2 then photo1.
        tapCell((GridView) post.findViewById(R.id.avatar_container), 1);
        chooseInSheet(1);
        tap(post.findViewById(R.id.navi_rright_btn));
        waitFor(() -> post.getString(R.string.poster_update_success).equals(lastToast()));
        JSONArray photos = feed().getJSONObject(0).getJSONArray("photos");
        assertTrue(photos.getJSONObject(0).getString("url").endsWith("photo2.png"));
        assertTrue(photos.getJSONObject(1).getString("url").endsWith("photo1.png"));

        // After the update the editor goes away again, and the list's title returns with the right
        // button hidden.
        waitFor(() -> post.findViewById(R.id.et_post) == null);
        assertEquals(listTitle, text(post, R.id.navi_title));
        assertFalse(post.findViewById(R.id.navi_rright_btn).isShown());
    }

    private static JSONArray feed() throws Exception {
        // User 2's own posts, first 30, read straight from the server. Index 0 is the newest.
        return call("/post/post_list?_key=2&userId=2&offset=0&length=30", null).getJSONArray("list");
    }

    private static void write(MyPostActivity post, String text) throws Exception {
        // The text is entered through the dialog that the tap opens, not typed into et_post.
        tap(post.findViewById(R.id.et_post));
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(editor).getView()).setText(text);
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The always-true condition means this call matters only for what waitFor does after the
        // dialog is confirmed.
        waitFor(() -> true);
    }

    private static void tapCell(GridView grid, int position) throws Exception {
        // The cell tapped is looked up by child index, so every adapter item must have its view
        // before the lookup.
        waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount());
        tap(grid.getChildAt(position).findViewById(R.id.avatar_imageview));
    }

    private static void tap(View view) {
        // A view that is not shown fails here instead of being clicked.
        assertTrue(view.isShown());
        view.performClick();
    }
}
