/*
 * Covers the my-space tab (curTab 3) of MainActivity and the shop-client offer behind its shoper
 * row. The first test clicks each entry in turn and checks the activity and mode extra it starts,
 * then shows that a nick changed in Session appears after a pause and resume. The second test
 * walks through the offer: declining stores the skipped version, and a click soon afterwards shows
 * nothing. Once the skip time is moved back, the offer returns, and accepting opens a downloaded
 * APK.
 */
package in.sunny.styler.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.ui.main.MainActivity;
import in.sunny.styler.ui.post.MyPostActivity;
import in.sunny.styler.ui.setting.SettingsActivity;
import in.sunny.styler.ui.userspace.MyBasicInfoActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MySpaceFragmentTest extends AppTest {

    @Test
    public void mySpaceShowsMeAndLeadsToEachOfMyScreens() throws Exception {
        signIn("13800000001", "123456");
        // The controller is kept so that the same activity can later be paused and resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("curTab", 3)).setup();
        MainActivity main = controller.get();
        assertEquals("Lily", text(main, R.id.my_nick));

        // The three arrays run in parallel: row i must start screens[i] with mode extra modes[i],
        // where -1 means the intent carries no mode extra.
        int[] rows = {R.id.my_space, R.id.my_post, R.id.my_watch, R.id.my_favorite, R.id.my_following, R.id.navi_right_btn};
        Class<?>[] screens = {MyBasicInfoActivity.class, MyPostActivity.class, MyBasicInfoActivity.class,
                MyBasicInfoActivity.class, MyBasicInfoActivity.class, SettingsActivity.class};
        int[] modes = {-1, -1, 2, 3, 4, -1};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(modes[i], next.getIntExtra("mode", -1));
        }
        main.findViewById(R.id.custom_service).performClick();
        // The service row opens a private conversation with target 001 and a URL-encoded title.
        assertEquals("rong://in.sunny.styler/conversation/private?targetId=001&title=" + android.net.Uri.encode("在线客服"),
                nextStarted().getData().toString());

        Session.getInstance().setNick("Lulu");
        // The nick is read again on resume, so the nick just set in Session must show.
        controller.pause().resume();
        assertEquals("Lulu", text(main, R.id.my_nick));
    }

    @Test
    public void theShopClientOfferDownloadsOrIsPutOff() throws Exception {
        signIn("13800000001", "123456");
        MainActivity main = start(MainActivity.class, new Intent().putExtra("curTab", 3));
        main.findViewById(R.id.shoper).performClick();
        // A garbage collection between the click and the wait must not stop the offer dialog from
        // appearing.
        collectGarbage();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.install_shop_client), shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining records the offered version, 1.0, as skipped.
        assertEquals("1.0", AppPreferences.getInstance().getSkipVersion());

        ShadowAlertDialog.reset();
        main.findViewById(R.id.shoper).performClick();
        // A short real sleep and one pass of waitFor let any background check finish before the
        // test asserts that no dialog came.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Moving the skip time back four days (4 × 24 × 60 × 60 × 1000 ms) must make the offer
        // appear again.
        AppPreferences.getInstance().setSkipVersionTime(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        main.findViewById(R.id.shoper).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at the downloaded APK, and that file must be non-empty.
        assertTrue(install.getData().getPath().endsWith("styler-shop-1.0.apk"));
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
