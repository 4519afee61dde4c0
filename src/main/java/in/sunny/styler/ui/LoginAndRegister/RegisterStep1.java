/*
 * First registration step: it checks that a phone and a password were entered, then asks the
 * server through AccountCheck whether the phone can still be used. On a positive answer it starts
 * RegisterStep2 and passes the phone and password as the "phone" and "passwd" extras. The activity
 * is the request's listener. onLoaded shows accountCheckDialog, and onError and onSuccess dismiss
 * it. The dialog is created in onCreate, so a check can only start after onCreate has run.
 */
package in.sunny.styler.ui.LoginAndRegister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.AccountCheck;
import in.sunny.styler.ui.base.activity.BaseActivity;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.widget.dialog.LoadingDialog;

public class RegisterStep1 extends BaseActivity implements View.OnClickListener {

    private View rootView;
    private EditText phoneInput;
    private EditText passwordInput;
    private Button forgetPasswordButton;
    private Button registerButton;
    private Button loginButton;
    /**
     * This is a separate dialog from BaseActivity's progressDialog; it is shown once for each
     * account check.
     */
    private LoadingDialog accountCheckDialog;
    AccountCheck accountRequest = new AccountCheck();

    @Override
    public void onError(ApiResponse result) {
        // super is not called here, so the generic server message is replaced by a "please wait"
        // style toast.
        accountCheckDialog.dismiss();
        AppHelper.showNoIconToast(this, R.string.msg_error_wait);
    }

    @Override
    public void onLoaded(ApiResponse result) {
        // super is also skipped here, so only this dialog appears during a check.
        accountCheckDialog.setMessage(R.string.msg_checking_account);
        accountCheckDialog.show();
    }

    @Override
    public void onSuccess(ApiResponse result) {
        accountCheckDialog.dismiss();

        // The data must be a Boolean: true means the phone is free and registration continues,
        // while false means the account is taken.
        if ((Boolean)result.getData()) {
            Intent intent = new Intent(this, RegisterStep2.class);
            Bundle extras = new Bundle();

            // The phone is the value that was actually checked, but the password is read from the
            // field again when the answer arrives.
            extras.putString("phone", accountRequest.getAccount());
            extras.putString("passwd", passwordInput.getText().toString().trim());

            intent.putExtras(extras);
            // This screen is not finished, so back from step 2 returns to the form with its input
            // still filled in.
            startActivity(intent);
        } else {
            AppHelper.showNoIconToast(this, R.string.msg_occupy_account);
        }
    }

    public void checkAccount(){
        // Uses the same trim-and-empty rules as the login form, with the account checked first.
        if (phoneInput.getText().toString().trim().equals("")) {
            AppHelper.showNoIconToast(getBaseContext(), R.string.msg_account_is_null);
        } else if (passwordInput.getText().toString().trim().equals("")) {
            AppHelper.showNoIconToast(getBaseContext(), R.string.msg_password_is_null);
        } else {
            // Only the account is sent to the server; the password is checked only locally, to be
            // non-empty.
            accountRequest.setListener (this);
            accountRequest.setAccount (phoneInput.getText().toString().trim());

            accountRequest.refresh();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == forgetPasswordButton) {
        } else if (view == loginButton) {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing mirrors LoginActivity's register button, so the two screens replace each
            // other instead of stacking.
            finish();
        } else if (view == rootView) {

        } else if (view == registerButton) {
            checkAccount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_step1);
        navigationBar.setTitle(getString(R.string.reg));

        phoneInput = (EditText) findViewById(R.id.edit_reg_phone);
        passwordInput = (EditText) findViewById(R.id.edit_reg_password);

        forgetPasswordButton = (Button) findViewById(R.id.btn_forget_password);
        forgetPasswordButton.setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.btn_to_login);
        loginButton.setOnClickListener(this);

        registerButton = (Button) findViewById(R.id.btn_register_step1);
        registerButton.setOnClickListener(this);
        accountCheckDialog = new LoadingDialog(this);
    }
}
