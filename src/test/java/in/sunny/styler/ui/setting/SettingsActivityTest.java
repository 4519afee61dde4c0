package in.sunny.styler.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.ui.LoginAndRegister.LoginActivity;
import in.sunny.styler.ui.StartupActivity;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsActivityTest extends AppTest {

    @Test
    public void loggingOutForgetsTheSessionAndTheNextStartAsksForALogin() throws Exception {
        signIn("13800000001", "123456");
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        settings.findViewById(R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", Session.getInstance().getKey());
        assertEquals("", AppPreferences.getInstance().getPwd());
        assertEquals("", AppPreferences.getInstance().getRongToken());
        assertNull(RongIMClient.getInstance().getCurrentUserId());

        start(StartupActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
