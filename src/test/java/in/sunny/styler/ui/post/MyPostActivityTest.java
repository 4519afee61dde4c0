package in.sunny.styler.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
        post.findViewById(R.id.navi_rright_btn).performClick();
        assertEquals(post.getString(R.string.msg_post_content_is_empty), lastToast());

        write(post, "新海报");
        GridView grid = (GridView) post.findViewById(R.id.avatar_container);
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

        post.findViewById(R.id.navi_rright_btn).performClick();
        waitFor(post::isFinishing);
        assertEquals(post.getString(R.string.poster_register_success), lastToast());
        JSONObject newest = feed().getJSONObject(0);
        assertEquals("新海报", newest.getString("content"));
        JSONArray photos = newest.getJSONArray("photos");
        assertEquals(2, photos.length());
        assertTrue(photos.getJSONObject(0).getString("url").endsWith(second.getName()));
        assertTrue(photos.getJSONObject(1).getString("url").endsWith(first.getName()));
    }

    @Test
    public void oneOfMyPostersOpensFromMyListToBeEdited() throws Exception {
        signIn("13800000001", "123456");
        MyPostActivity post = start(MyPostActivity.class, new Intent().putExtra("isNewPoster", false));
        ListView list = (ListView) post.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 1);
        list.performItemClick(null, 1, 1);
        waitFor(() -> post.findViewById(R.id.et_post) != null);
        write(post, "换个长发");
        post.findViewById(R.id.navi_rright_btn).performClick();
        waitFor(() -> post.getString(R.string.poster_update_success).equals(lastToast()));
        assertEquals("换个长发", feed().getJSONObject(0).getString("content"));
        assertEquals(1, feed().getJSONObject(0).getJSONArray("photos").length());
    }

    private static JSONArray feed() throws Exception {
        return call("/post/post_list?_key=2&userId=2&offset=0&length=30", null).getJSONArray("list");
    }

    private static void write(MyPostActivity post, String text) throws Exception {
        post.findViewById(R.id.et_post).performClick();
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(editor).getView()).setText(text);
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    private static void tapCell(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.avatar_imageview).performClick();
    }
}
