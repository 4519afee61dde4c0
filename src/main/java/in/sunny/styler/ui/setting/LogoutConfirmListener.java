/*
 * Confirm button handler for the logout dialog; it runs SettingsActivity.logout, which ends the
 * session and returns to login.
 */
package in.sunny.styler.ui.setting;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    LogoutConfirmListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logout();
    }
}
