/*
 * Drives the login screen through its widgets and checks what a login leaves behind: the next
 * activity started, the account and password kept in AppPreferences, and the IM client's current
 * user. Both tests start LoginActivity afresh and go through enter, which fills the two fields and
 * clicks the login button. Each case then reads its outcome from the started intent, the last
 * toast or the stored preferences.
 */
package in.sunny.styler.ui.LoginAndRegister;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.ui.main.MainActivity;

import io.rong.imlib.RongIMClient;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    @Test
    public void loggingInStoresTheAccountConnectsTheImAndOpensTheMainScreen() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        enter(login, "13800000001", "123456");
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("curTab", -1));
        assertEquals("13800000001", AppPreferences.getInstance().getAccount());
        assertEquals("123456", AppPreferences.getInstance().getPwd());
        // The connected IM user id must equal whatever Rong token the login stored in
        // AppPreferences.
        assertEquals(AppPreferences.getInstance().getRongToken(), RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // A single space must be refused as an empty account, so the account check has to trim the
        // text before testing it.
        enter(login, " ", "123456");
        assertEquals(login.getString(R.string.msg_account_is_null), lastToast());
        enter(login, "13800000001", "");
        assertEquals(login.getString(R.string.msg_password_is_null), lastToast());

        enter(login, "13800000001", "654321");
        // The wrong-password reply arrives asynchronously, so the test polls for the server's
        // message instead of asserting at once; afterwards no password may be stored.
        waitFor(() -> "账号或密码错误".equals(lastToast()));
        assertEquals("", AppPreferences.getInstance().getPwd());
    }

    private static void enter(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(account);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        login.findViewById(R.id.btn_to_login).performClick();
    }
}
