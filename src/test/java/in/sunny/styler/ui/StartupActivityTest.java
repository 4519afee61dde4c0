package in.sunny.styler.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.ui.LoginAndRegister.LoginActivity;

import org.junit.Test;

public class StartupActivityTest extends AppTest {

    @Test
    public void withoutAStoredAccountTheSplashMovesOnToTheLoginScreen() throws Exception {
        start(StartupActivity.class, new Intent());
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, next);
        assertEquals(login.getString(R.string.login), ((TextView) login.findViewById(R.id.navi_title)).getText().toString());
    }
}
