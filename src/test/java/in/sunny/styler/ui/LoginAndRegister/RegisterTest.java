/*
 * Walks the two-step sign-up. RegisterStep1 takes a phone and password and passes the phone on in
 * the intent it starts; RegisterStep2 takes an avatar and a nick, registers, and opens the main
 * screen. The success test feeds step1's started intent straight into step2, then checks the
 * Session, the stored password and the IM user id. The refusal test covers a taken phone, an empty
 * nick and a request that cannot reach the server.
 */
package in.sunny.styler.ui.LoginAndRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.ui.main.MainActivity;

import io.rong.imlib.RongIMClient;

import org.junit.Test;

public class RegisterTest extends AppTest {

    @Test
    public void signingUpWithAnAvatarRegistersConnectsAndOpensTheMainScreen() throws Exception {
        RegisterStep1 step1 = start(RegisterStep1.class, new Intent());
        ((EditText) step1.findViewById(R.id.edit_reg_phone)).setText("13900000001");
        ((EditText) step1.findViewById(R.id.edit_reg_password)).setText("secret");
        step1.findViewById(R.id.btn_register_step1).performClick();
        Intent next = nextStarted();
        assertEquals("13900000001", next.getStringExtra("phone"));

        // Step2 receives step1's own started intent, so every extra step1 puts in it reaches step2
        // unchanged.
        RegisterStep2 step2 = start(RegisterStep2.class, next);
        step2.findViewById(R.id.iv_head).performClick();
        // The avatar must be chosen before the second click, because the test later expects its
        // URL under the stub server's /img/ path.
        pickPicture(step2);
        ((EditText) step2.findViewById(R.id.edit_reg_nick)).setText("Mia");
        step2.findViewById(R.id.btn_register_step2).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Mia", Session.getInstance().getNick());
        assertTrue(Session.getInstance().getAvatar().startsWith(server.getBaseUrl() + "/img/"));
        assertEquals("secret", AppPreferences.getInstance().getPwd());
        // The IM user id is the Session's numeric user id turned into text.
        assertEquals(String.valueOf(Session.getInstance().getUserId()), RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void aTakenAccountAndAnEmptyNickAreRefused() throws Exception {
        RegisterStep1 step1 = start(RegisterStep1.class, new Intent());
        ((EditText) step1.findViewById(R.id.edit_reg_phone)).setText("13800000001");
        ((EditText) step1.findViewById(R.id.edit_reg_password)).setText("secret");
        step1.findViewById(R.id.btn_register_step1).performClick();
        // 13800000001 is the account the other tests sign in with, so step1 must refuse it; the
        // check is asynchronous, hence the wait for the toast.
        waitFor(() -> step1.getString(R.string.msg_occupy_account).equals(lastToast()));

        // Step2 is started directly with the phone and passwd extras it reads, skipping step1
        // altogether.
        RegisterStep2 step2 = start(RegisterStep2.class, new Intent().putExtra("phone", "13900000002").putExtra("passwd", "x"));
        step2.findViewById(R.id.btn_register_step2).performClick();
        // With no nick entered, the click is refused locally, and the toast is already there
        // without waiting.
        assertEquals(step2.getString(R.string.msg_nick_is_null), lastToast());

        // The base URL is pointed at a loopback port that is expected to fail, so the register
        // request errors and the generic error toast must follow.
        ApiRequest.baseUrl = "http://127.0.0.1:1";
        ((EditText) step2.findViewById(R.id.edit_reg_nick)).setText("Mia");
        step2.findViewById(R.id.btn_register_step2).performClick();
        waitFor(() -> step2.getString(R.string.msg_error).equals(lastToast()));
    }
}
