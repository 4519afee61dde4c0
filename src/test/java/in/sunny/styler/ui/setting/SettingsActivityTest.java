/*
 * Tests SettingsActivity logout, do-not-disturb, the manual version check and the customer-service
 * chat. Each test checks what the action leaves behind: stored preferences, the session, IM state
 * and the next activity started. Logout must clear the key, the password and the IM token, so that
 * a later StartupActivity asks for a login again. The do-not-disturb setting is read back from a
 * fresh activity, and a failed IM call must leave it unchanged. dialog() resets the shadow's
 * record of the latest alert before waiting, so only a dialog shown after the click can satisfy
 * the wait.
 */
package in.sunny.styler.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import in.sunny.styler.AppTest;
import in.sunny.styler.MyApplication;
import in.sunny.styler.R;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.ui.LoginAndRegister.LoginActivity;
import in.sunny.styler.ui.StartupActivity;

import io.rong.imlib.RongIMClient;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsActivityTest extends AppTest {

    @Test
    public void loggingOutForgetsTheSessionAndTheNextStartAsksForALogin() throws Exception {
        signIn("13800000001", "123456");
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.logout).performClick();
        // Logout takes effect only after the confirm dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The session key, the saved password and the IM token all become empty strings, and the
        // IM client is left with no current user.
        assertEquals("", Session.getInstance().getKey());
        assertEquals("", AppPreferences.getInstance().getPwd());
        assertEquals("", AppPreferences.getInstance().getRongToken());
        assertNull(RongIMClient.getInstance().getCurrentUserId());

        // A fresh start after logout must go to LoginActivity, which shows nothing usable was left
        // in storage.
        start(StartupActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void doNotDisturbSetsAndRemovesQuietHoursAndIsRemembered() throws Exception {
        signIn("13800000001", "123456");
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        CheckBox box = (CheckBox) settings.findViewById(R.id.notification_checkbox);
        // The box starts unchecked for a fresh sign-in.
        assertFalse(box.isChecked());
        box.performClick();
        waitFor(() -> "设置消息免打扰成功".equals(lastToast()));
        // Quiet hours being set shows as the application's message reminder turning disabled.
        assertFalse(MyApplication.getMessageRemind().isEnabled());

        // A new activity must show the box checked, which shows the setting was remembered rather
        // than held only in the first screen.
        SettingsActivity again = start(SettingsActivity.class, new Intent());
        CheckBox stored = (CheckBox) again.findViewById(R.id.notification_checkbox);
        assertTrue(stored.isChecked());
        stored.performClick();
        waitFor(() -> "取消消息免打扰成功".equals(lastToast()));
        assertTrue(MyApplication.getMessageRemind().isEnabled());

        // With the IM client logged out, a further toggle must fail with the failure toast and
        // leave the reminder enabled.
        RongIMClient.getInstance().logout();
        stored.performClick();
        waitFor(() -> lastToast().startsWith("设置消息免打扰失败"));
        assertTrue(MyApplication.getMessageRemind().isEnabled());
    }

    @Test
    public void aNewerVersionIsOfferedPutOffOrDownloadedAndInstalled() throws Exception {
        offerNewerVersion();
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.version_checker).performClick();
        AlertDialog offer = dialog();
        assertEquals("新版本：更快的店铺搜索", shadowOf(offer).getMessage().toString());
        // Idling the main looper lets posted work run before "2.0" is read back as the skipped
        // version.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.0", AppPreferences.getInstance().getSkipVersion());

        // A manual check still offers the version that was put off. Accepting it must start an
        // install of styler-2.0.apk, which must exist and not be empty, with the package-archive
        // MIME type.
        settings.findViewById(R.id.version_checker).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).getName().equals("styler-2.0.apk"));
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void anUpToDateAppIsToldSo() throws Exception {
        // With no newer version offered, the check ends in the not-new-version toast instead of a
        // dialog.
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.version_checker).performClick();
        waitFor(() -> settings.getString(R.string.msg_not_new_version).equals(lastToast()));
    }

    @Test
    public void theCustomerServiceChatOpensAConversation() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.custom_service).performClick();
        // The chat URI must resolve to ConversationActivity, and its last path segment must be
        // app_public_service.
        Uri chat = nextStarted().getData();
        assertEquals("in.sunny.styler.ui.fragment.ConversationActivity", RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, chat), 0).activityInfo.name);
        assertEquals("app_public_service", chat.getLastPathSegment());
    }

    private static AlertDialog dialog() throws Exception {
        // Without the reset, an earlier dialog would satisfy the wait immediately.
        ShadowAlertDialog.reset();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
