/*
 * Checks where the splash screen goes next. With no stored account it creates an image cache
 * folder and moves to login. With a stored account and password it logs in again, connects the IM
 * client and opens the main screen on tab 0; if that login fails, it toasts and falls back to
 * login. A splash torn down before its delay ends must start nothing. store writes the preferences
 * the splash reads, so it must run before the splash starts.
 */
package in.sunny.styler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.ui.LoginAndRegister.LoginActivity;
import in.sunny.styler.ui.main.MainActivity;

import io.rong.imlib.RongIMClient;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartupActivityTest extends AppTest {

    @Test
    public void withoutAStoredAccountTheSplashMovesOnToTheLoginScreen() throws Exception {
        start(StartupActivity.class, new Intent());
        // The cache folder must exist before any login decision, even on the path with no account.
        assertTrue(new File(FileUtils.getImageCacheDir(), "a").isDirectory());
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, next);
        assertEquals(login.getString(R.string.login), ((TextView) login.findViewById(R.id.navi_title)).getText().toString());
    }

    @Test
    public void aStoredAccountLogsInAgainAndOpensTheMainScreen() throws Exception {
        store("13800000001", "123456");
        start(StartupActivity.class, new Intent());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("curTab", -1));
        // The IM user id matches the token "2" that store saved.
        assertEquals("2", RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void aFailedAutoLoginIsToldAndEndsAtTheLoginScreen() throws Exception {
        store("13800000001", "wrong");
        start(StartupActivity.class, new Intent());
        Intent next = nextStarted();
        // The failure toast is read from the application's resources, because no activity instance
        // is kept in this test.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_auto_login_failure), lastToast());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSplashLeftEarlyOpensNothing() throws Exception {
        // setup brings the splash all the way to resumed; tearing it down at once must cancel
        // whatever it scheduled.
        ActivityController<StartupActivity> splash = Robolectric.buildActivity(StartupActivity.class).setup();
        splash.pause().stop().destroy();
        // A real-time sleep followed by idling the main looper gives any pending delayed task its
        // chance to run, and no started activity may appear.
        Thread.sleep(4600);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * All three values are needed: account and password for the automatic login, and the Rong
     * token that the IM user id is later checked against.
     */
    private static void store(String account, String password) {
        AppPreferences.getInstance().setAccount(account);
        AppPreferences.getInstance().setPwd(password);
        AppPreferences.getInstance().setRongToken("2");
    }
}
