/*
 * Splash screen that decides between the main screen and the login screen. Startup connects with a
 * stored IM token if there is one. It then treats an existing session key as logged in, or sends a
 * password login when account, password and token are all stored. Once no request is pending, a
 * StartupDelayTask thread waits out the display time and posts to the static handlers. The
 * destroyed flag, set in onDestroy, stops both the login check and the final navigation.
 */
package in.sunny.styler.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiListener;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.net.request.LoginRequest;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.api.c.RongConnector;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.Logger;

public class StartupActivity extends Activity implements ApiListener {
	private static final String TAG = StartupActivity.class.getSimpleName();
	/**
	 * Shared by all instances; each message carries its target activity in obj.
	 */
	static Handler refreshHandler = new StartupRefreshHandler();
	static Handler finishHandler = new StartupFinishHandler();

	private RongConnector.ConnectListener loginListener = new StartupLoginListener(this);
	Logger logger = new Logger(this.getClass().getSimpleName());
	/**
	 * Counts outstanding password logins; navigation is scheduled only when it is back to zero.
	 */
	private int pendingRequests = 0;
	/**
	 * Set in onCreate, then read and reset by StartupDelayTask from its own thread.
	 */
	long startTime = 0;

	boolean autoLoggedIn = false;
	boolean destroyed = false;

	private void checkAutoLogin() {
		if (!destroyed) {
			String selfKey = Session.getInstance().getKey();
			if (selfKey.length() == 0) {
				String account = AppPreferences.getInstance().getAccount();
				String pwd = AppPreferences.getInstance().getPwd();
				String rongToken = AppPreferences.getInstance().getRongToken();
                // If any stored value is empty, control falls through to navigation with
                // autoLoggedIn false, which leads to the login screen.
                if (account.length() > 0 && pwd.length() > 0 && rongToken.length() > 0) {
                    this.loginWithPassword(account, pwd);
                    // Returning here defers navigation to onSuccess or onError.
                    ++this.pendingRequests;
                    return;
                }
			} else {
				this.autoLoggedIn = true;
			}
			this.scheduleNavigation();
		}
	}

	private void loginWithToken(final String token) {
		RongConnector connector = new RongConnector(this, TAG, true);
		connector.setListener(loginListener);
		connector.connectWithToken(token);
	}

	private void loginWithPassword(String account, String password) {
		LoginRequest login = new LoginRequest();
		login.setAccount(account);
		login.setPassword(password);
		login.setListener(this);
		login.refresh();
	}

	private void tryTokenLogin() {
        String rongToken = AppPreferences.getInstance().getRongToken();
		if (rongToken.length() > 0)
			loginWithToken(rongToken);
	}

	private void cleanup() {
		destroyed = true;
	}

	final void refreshView() {

	}

	private void scheduleNavigation() {
		if (this.pendingRequests == 0) {
			new Thread(new StartupDelayTask(this)).start();
		}
	}

	private void startLogin() {
		this.tryTokenLogin();
		this.checkAutoLogin();
	}

	// ApiListener
	@Override
	public void onError(ApiResponse response) {
		// A failed request still navigates, to the login screen, because autoLoggedIn stays false.
		--this.pendingRequests;
		this.scheduleNavigation();
		AppHelper.showNoIconToast(this, R.string.msg_auto_login_failure);
	}

	@Override
	public void onLoaded(ApiResponse response) {

	}

	@Override
	public void onSuccess(ApiResponse response) {
		--this.pendingRequests;
		// Status 1 means the password was accepted; the stored token is then used to connect the
		// IM client.
		if (response.getStatus() == 1) {
			this.autoLoggedIn = true;
            String rongToken = AppPreferences.getInstance().getRongToken();
            this.loginWithToken(rongToken);
			this.scheduleNavigation();
		} else {
			this.scheduleNavigation();
			AppHelper.showNoIconToast(this, R.string.msg_auto_login_failure);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_start);

        ImageView iv_loading = (ImageView) findViewById(R.id.iv_progress);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.common_loading);
        iv_loading.startAnimation(anim);

        this.startTime = System.currentTimeMillis();
        // Init file directories
        FileUtils.initDirectories();
        this.startLogin();
	}

	@Override
	protected void onDestroy() {
		this.cleanup();
		super.onDestroy();
	}
}
