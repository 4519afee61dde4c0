/*
 * Exercises the image cache. A thumbnail is fetched from BackendServer once, then served from
 * memory, and then, with the server stopped, from disk; CacheCleaner is checked to delete files by
 * their age.
 */
package in.sunny.styler.api.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import in.sunny.styler.AppTest;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.widget.NetImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ImageLoaderTest extends AppTest {

    @Test
    public void anImageIsDownloadedOnceThenServedFromMemoryAndFromDisk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.getBaseUrl() + "/img/p4_photo1.png";
        NetImageView first = new NetImageView(activity);
        first.loadThumbnail(url);
        waitFor(() -> first.getDrawable() != null);
        // The thumbnail is stored on disk under the URL with "_160x160.jpeg" appended.
        assertTrue(new File(FileUtils.getCachedImagePath(url + "_160x160.jpeg")).isFile());

        NetImageView second = new NetImageView(activity);
        second.loadThumbnail(url);
        // There is no wait here: the second view has its drawable at once, taken from memory.
        assertNotNull(second.getDrawable());

        // With the server stopped and the memory cache cleared, only the disk copy can supply the
        // third view, which is a rounded one.
        server.stop();
        ImageLoader.getInstance().clearMemoryCache();
        NetImageView third = new NetImageView(activity);
        third.setRoundPx(5);
        third.loadThumbnail(url);
        waitFor(() -> third.getDrawable() != null);
    }

    @Test
    public void theCleanerRemovesDiskEntriesOlderThanThirtyDays() throws Exception {
        File old = new File(FileUtils.getImageCacheDir() + "a/old.fx");
        File recent = new File(FileUtils.getImageCacheDir() + "a/recent.fx");
        FileUtils.writeBytes(old.getPath(), new byte[]{1});
        FileUtils.writeBytes(recent.getPath(), new byte[]{1});
        // The L keeps the product in long arithmetic: 31 days is 2,678,400,000 ms, beyond the int
        // range. The files at 31 and 29 days sit on either side of the thirty-day limit.
        old.setLastModified(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        recent.setLastModified(System.currentTimeMillis() - 29L * 24 * 60 * 60 * 1000);
        CacheCleaner.deleteOldFiles(FileUtils.getImageCacheDir() + "a/");
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
