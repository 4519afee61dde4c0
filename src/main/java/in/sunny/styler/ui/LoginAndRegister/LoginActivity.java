/*
 * Signs a user in with phone and password, either typed into the form or reused from
 * AppPreferences, and on success stores the credentials and chat token and connects through
 * RongConnector. onCreate binds the views, makes this activity the listener of loginRequest, then
 * calls autoLogin. Both autoLogin and attemptLogin fill the same loginRequest and call refresh.
 * The answer arrives in onSuccess, while load and error handling come from BaseActivity. A
 * successful connection is reported to LoginConnectCallback, which opens the main screen and
 * closes this one.
 */
package in.sunny.styler.ui.LoginAndRegister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.LoginRequest;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.c.ErrorMessages;
import in.sunny.styler.api.c.RongConnector;
import in.sunny.styler.ui.base.activity.BaseActivity;
import in.sunny.styler.utils.AppHelper;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText phoneInput;
    private EditText passwordInput;
    private Button forgetPasswordButton;
    private Button registerButton;
    private Button loginButton;
    /**
     * One request object serves both login paths; onSuccess reads the account, password, token and
     * code back from it rather than from the response.
     */
    private LoginRequest loginRequest = new LoginRequest();

    private RongConnector.ConnectListener loginCallback = new LoginConnectCallback(this);

    private void connectToRongCloud(String token) {
        // A new connector is built for each connection attempt, and its outcome goes to
        // loginCallback.
        RongConnector connector = new RongConnector(this, TAG, true);
        connector.setListener(loginCallback);
        connector.connectWithToken(token);
    }

    @Override
    public void onSuccess(ApiResponse result) {
        // Lets BaseActivity dismiss its progress dialog for cached requests before the status is
        // examined.
        super.onSuccess(result);
        // 判断此次解析结果是否成功，若成功，则直接使用登录的结果；若失败，则获取失败的错误代码，并显示相应的错误信息。

        if (result.getStatus() == 1) {
            AppPreferences.getInstance().setAccount(loginRequest.getAccount());
            AppPreferences.getInstance().setPwd(loginRequest.getPassword());
            AppPreferences.getInstance().setRongToken(loginRequest.getRongToken());
            // Only a code of exactly "200" starts the chat connection; any other code leaves the
            // credentials saved but keeps this screen open.
            if (loginRequest.getRongCode().equals("200")) {
                connectToRongCloud(loginRequest.getRongToken());
            }
        } else {
            // The toast text is built from the response's code and message.
            String errorMessage = ErrorMessages.getErrorMessage(result.getCode(), result.getMessage());

            AppHelper.showErrorToast(getBaseContext(), errorMessage);
        }
    }

    protected void autoLogin() {
        String account = AppPreferences.getInstance().getAccount();
        String password = AppPreferences.getInstance().getPwd();

        // Both stored values must be non-null and non-empty; for example, a saved account with an
        // empty password sends nothing and just leaves the form showing.
        if (account != null && !account.equals("") && password != null && !password.equals("")) {
            loginRequest.setAccount(account);
            loginRequest.setPassword(password);

            loginRequest.refresh();
        }
    }

    public void attemptLogin() {
        // Input is trimmed first, so a field holding only spaces counts as empty; the account is
        // checked before the password, so at most one toast appears.
        if (phoneInput.getText().toString().trim().equals("")) {
            AppHelper.showNoIconToast(getBaseContext(), R.string.msg_account_is_null);
        } else if (passwordInput.getText().toString().trim().equals("")) {
            AppHelper.showNoIconToast(getBaseContext(), R.string.msg_password_is_null);
        } else {
            // The trimmed values are what get sent and, on success, saved to AppPreferences; for
            // example, " 138 " is sent as "138".
            loginRequest.setAccount(phoneInput.getText().toString().trim());
            loginRequest.setPassword(passwordInput.getText().toString().trim());
            loginRequest.refresh();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == loginButton) {
            attemptLogin();
        } else if (view == registerButton) {
            startActivity(new Intent(this, RegisterStep1.class));
            // Finishing keeps the login screen off the back stack; RegisterStep1 does the same
            // when going back to login, so switching between them does not pile up screens.
            finish();
        } else if (view == forgetPasswordButton) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);

        setContentView(R.layout.login);

        navigationBar.setTitle(getString(R.string.login));

        phoneInput = (EditText)findViewById(R.id.edit_login_phone);
        phoneInput.requestFocus();

        passwordInput = (EditText)findViewById(R.id.edit_login_password);

        forgetPasswordButton = (Button)findViewById(R.id.btn_forget_password);
        registerButton = (Button)findViewById(R.id.btn_to_reg);
        loginButton = (Button)findViewById(R.id.btn_to_login);

        forgetPasswordButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // 登录请求设置监听器，登录成功或者失败都调用LoginActivity的方法
        loginRequest.setListener(this);

        autoLogin();
    }
}
