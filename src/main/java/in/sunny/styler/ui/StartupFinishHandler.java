/*
 * Handles the final splash message: unless the activity was destroyed, opens the main screen after
 * a successful auto-login or the login screen otherwise, then finishes the splash.
 */
package in.sunny.styler.ui;

import android.os.Handler;
import android.os.Message;

import in.sunny.styler.utils.AppHelper;

final class StartupFinishHandler extends Handler {
    StartupFinishHandler() {
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        StartupActivity activity = (StartupActivity)msg.obj;
        if(!activity.destroyed) {
            if(activity.autoLoggedIn) {
                AppHelper.openMain(activity, 0, true);
            } else {
                AppHelper.openLoginActivity(activity);
            }

            activity.finish();
        }

    }
}
