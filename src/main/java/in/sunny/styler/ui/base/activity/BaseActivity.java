/*
 * Base for the app's screens. It supplies default ApiListener behaviour: for requests that use the
 * cache, it shows progressDialog while loading and dismisses it afterwards, and every error shows
 * a toast. Its setContentView override looks up the navigation bar and creates progressDialog, so
 * subclasses must call it before using either. onStart and onStop start and stop location tracking
 * as the app moves between foreground and background.
 */
package in.sunny.styler.ui.base.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import in.sunny.styler.MyApplication;
import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiListener;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.LocationHelper;
import in.sunny.styler.widget.NavigationBar;
import in.sunny.styler.widget.dialog.LoadingDialog;

public class BaseActivity extends ObserverActivity implements ApiListener {
    protected NavigationBar navigationBar;
    protected LoadingDialog progressDialog;

    /**
     * Starts true, so only the first onStart in a foreground period starts location; onStop sets
     * it back to true once the app is in the background.
     */
    private boolean startPending = true;

    @Override
    public void onError(ApiResponse result) {
        // The dismiss only applies to cached requests, matching onLoaded, which shows the dialog
        // only for them; the toast is always shown.
        if (result.isUseCache()) {
            progressDialog.dismiss();
        }
        AppHelper.showErrorToast(this, result.getMessage());
    }

    public final void setNavigationButton(String text, View.OnClickListener listener) {
        if (listener == null) {
            // With no listener given, the back button calls onNavigationClick, which does nothing
            // here unless a subclass overrides it.
            listener = new NavigationClickListener(this);
        }
        navigationBar.setBackBtn(text, listener);
    }

    @Override
    public void onLoaded(ApiResponse result) {
        if (result.isUseCache()) {
            progressDialog.show();
        }
    }

    @Override
    public void onSuccess(ApiResponse result) {
        if (result.isUseCache()) {
            progressDialog.dismiss();
        }
    }

    protected void onNavigationClick() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressDialog is null when setContentView was never called.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 应用回到前台时，重新开始定位
        if (startPending && AppHelper.isAppInForeground(this)) {
            startPending = false;
            Log.d("test", "start");
            LocationHelper.scheduleAlarm();
            // Stopping a running locate before starting means tracking restarts instead of running
            // twice.
            if (LocationHelper.isLocating()) {
                LocationHelper.stopLocating();
            }
            LocationHelper.startLocating();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 退出到后台，取消定位
        if (!AppHelper.isAppInForeground(this)) {
            startPending = true;
            Log.d("test", "close");
            LocationHelper.cancelAlarm();
            LocationHelper.stopLocating();
        }
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);

        // The lookup must follow super.setContentView, since the views exist only after the layout
        // is inflated; the layout must contain navigation_Bar.
        navigationBar = (NavigationBar)findViewById(R.id.navigation_Bar);
        progressDialog = new LoadingDialog(this);

        MyApplication.setDebugMode(false);
    }
}
