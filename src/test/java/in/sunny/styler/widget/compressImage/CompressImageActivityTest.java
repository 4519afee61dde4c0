/*
 * Checks that CompressImageActivity gives back the picture's own path when its compressed copy
 * cannot be written. A folder stands where the copy would go. After the progress dialog closes and
 * the back button is pressed, the result's outputPath must be the input path, not the ".out" path
 * asked for.
 */
package in.sunny.styler.widget.compressImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.widget.hash.md5.Md5Util;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CompressImageActivityTest extends AppTest {

    @Test
    public void aLargePictureWhoseCopyCannotBeWrittenIsReturnedAsItIs() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.jpg");
        // 150 KB of zero bytes in the cache folder.
        Files.write(picture.toPath(), new byte[150 * 1024]);
        // the copy's place is taken by a folder that can't be replaced
        assertTrue(new File(FileUtils.getCompressPictureDir() + Md5Util.digestString(picture.getPath()), "kept").mkdirs());
        CompressImageActivity compressor = start(CompressImageActivity.class,
                new Intent().putExtra("fromPath", picture.getPath()).putExtra("outputPath", picture.getPath() + ".out"));
        // The test goes on only once the latest dialog is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Leaving by the back button must still finish the activity with a result.
        compressor.findViewById(R.id.navi_back_btn).performClick();
        waitFor(compressor::isFinishing);
        assertEquals(picture.getPath(), shadowOf(compressor).getResultIntent().getStringExtra("outputPath"));
    }
}
