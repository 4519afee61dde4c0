package in.sunny.styler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.ui.fragment.ConversationActivity;

import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.io.File;

import org.junit.Test;

public class PhotoActivityTest extends AppTest {

    @Test
    public void aPictureFromAChatShowsAndIsSavedOnceDownloaded() throws Exception {
        String ann = register("13900000080", "Ann");
        deliver(ann, Conversation.ConversationType.PRIVATE, "2", new ImageMessage(Uri.parse(server.getBaseUrl() + "/img/p4_photo1.png")));
        signIn("13800000001", "123456");
        ConversationActivity chat = start(ConversationActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rong://in.sunny.styler/conversation/private?targetId=" + ann + "&title=Ann")));
        // The conversation fragment's root view holds the message list as its first child.
        ListView list = (ListView) ((ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView()).getChildAt(0);
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        PhotoActivity photo = start(PhotoActivity.class, nextStarted());
        // downloadedUri is set only once the download has finished, and both the image check and
        // the saved file name depend on it.
        waitFor(() -> photo.downloadedUri != null);
        assertNotNull(((ImageView) photo.getSupportFragmentManager().findFragmentById(R.id.photo).getView()).getDrawable());
        // The right navigation button saves the downloaded picture.
        photo.findViewById(R.id.navi_rright_btn).performClick();
        // The copy goes into the public Pictures directory, named after the downloaded URI's last
        // path segment plus .jpg; the toast shows the saved message followed by that full path.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                photo.downloadedUri.getLastPathSegment() + ".jpg");
        assertTrue(saved.length() > 0);
        assertEquals(photo.getString(R.string.msg_photo_saved) + saved.getPath(), lastToast());
    }
}
