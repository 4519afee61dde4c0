/*
 * Handler for the dialog's later button: stores the offered version name and the current time,
 * which UpdateChecker.showUpdateDialog compares against to hold the dialog back for three days.
 */
package in.sunny.styler.utils;

import android.content.DialogInterface;

import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.data.AppUpdateInfo;

final class SkipVersionClickListener implements DialogInterface.OnClickListener {
  final AppUpdateInfo info;

  SkipVersionClickListener(AppUpdateInfo info) {
    this.info = info;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // 本次忽略
    AppPreferences.getInstance().setSkipVersion(info.getNewVersion());
    AppPreferences.getInstance().setSkipVersionTime(System.currentTimeMillis());
  }
}
