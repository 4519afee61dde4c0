/*
 * Opens PictureViewerActivity on three pictures, two from the stub server and one a local file,
 * starting at index 1. It checks that the title counts from one, then that a leftward swipe moves
 * the pager on to the third picture.
 */
package in.sunny.styler.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;

import org.junit.Test;

public class PictureViewerActivityTest extends AppTest {

    @Test
    public void swipingThroughThePicturesCountsThemInTheTitle() throws Exception {
        String[] urls = {server.getBaseUrl() + "/img/p1_user1.png", server.getBaseUrl() + "/img/p4_photo1.png",
                new java.io.File("stubs/server/img/shop1.png").getAbsolutePath()};
        PictureViewerActivity viewer = start(PictureViewerActivity.class, new Intent().putExtra("urlArray", urls).putExtra("index", 1));
        // Index 1 of three pictures is shown as "2 / 3": the position plus one, over the array
        // length.
        assertEquals("2 / 3", text(viewer, R.id.navi_title));

        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vpBody);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The swipe is built by hand: down at 90% of the width, ten moves of 8% each 10 ms apart,
        // and up at 10%, so the finger travels 80% of the width leftwards in 110 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - 0.08f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        // each frame draws the settling pager a step further
        waitFor(() -> {
            pager.computeScroll();
            return text(viewer, R.id.navi_title).equals("3 / 3");
        });
    }
}
