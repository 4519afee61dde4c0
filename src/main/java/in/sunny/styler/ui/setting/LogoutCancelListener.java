/*
 * Cancel button handler for the logout dialog: it only cancels the dialog and leaves the session
 * untouched.
 */
package in.sunny.styler.ui.setting;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    LogoutCancelListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
