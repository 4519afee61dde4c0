/*
 * Negative-button handler of the update dialog: it stores the offered version and the current time
 * as skipped, which showUpdateDialog reads to hold back that version's dialog for three days.
 */
package in.sunny.styler.utils;

import android.content.DialogInterface;

import in.sunny.styler.api.data.AppUpdateInfo;
import in.sunny.styler.api.c.AppPreferences;

final class LaterClickListener implements DialogInterface.OnClickListener {
    final AppUpdateInfo update;

    LaterClickListener(AppUpdateInfo update) {
        this.update = update;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.getInstance().setSkipVersion(update.getNewVersion());
        AppPreferences.getInstance().setSkipVersionTime(System.currentTimeMillis());
    }
}
