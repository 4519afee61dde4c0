/*
 * Positive-button handler of the update dialog built by VersionChecker.showUpdateDialog; it starts
 * downloading the APK at the update's address through ApkUpdater.
 */
package in.sunny.styler.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import in.sunny.styler.api.data.AppUpdateInfo;
import in.sunny.styler.widget.update.ApkUpdater;

final class InstallClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final AppUpdateInfo update;

    InstallClickListener(Context context, AppUpdateInfo update) {
        this.context = context;
        this.update = update;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored Context must be an Activity, or this cast throws ClassCastException.
        ApkUpdater.getInstance((Activity) context).downloadApk(update.getAddress());
    }
}
