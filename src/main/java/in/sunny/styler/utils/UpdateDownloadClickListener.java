/*
 * Update-button handler: casts the stored context to Activity and asks ApkUpdater to download the
 * APK from the info's address, so a non-Activity context throws ClassCastException on click.
 */
package in.sunny.styler.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import in.sunny.styler.api.data.AppUpdateInfo;
import in.sunny.styler.widget.update.ApkUpdater;

final class UpdateDownloadClickListener implements DialogInterface.OnClickListener {
  final Context context;
  final AppUpdateInfo info;

  UpdateDownloadClickListener(Context context, AppUpdateInfo info) {
    this.context = context;
    this.info = info;
  }

  @Override
  public void onClick(DialogInterface arg0, int which) {
    ApkUpdater.getInstance((Activity) context).downloadApk(info.getAddress());
  }
}
