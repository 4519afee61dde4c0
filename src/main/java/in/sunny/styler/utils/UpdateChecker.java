/*
 * Starts version checks and shows the update dialog. checkVersion builds a VersionRequest with a
 * new UpdateCallback, keeps the callback in pending and reloads the request; the callback calls
 * showUpdateDialog when a newer version exists. forceCheck is static and overwritten by every
 * call, so a reply is judged by the latest check's flag. checkVersion also passes force as the
 * callback's silent flag, so a forced check shows no toast when already up to date.
 */
package in.sunny.styler.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import in.sunny.styler.R;
import in.sunny.styler.api.net.request.VersionRequest;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.data.AppUpdateInfo;
import in.sunny.styler.api.http.ApiListener;

import java.util.HashSet;
import java.util.Set;

public class UpdateChecker {

  private static boolean checking = false;

  private static boolean forceCheck = false;

  /**
   * Listeners of checks whose reply has not been handled yet. ApiRequest holds its listener weakly,
   * so they are held here until then.
   */
  static final Set<ApiListener> pending = new HashSet<ApiListener>();

  public static void checkVersionForced(Context ctx) {
    UpdateChecker.checkVersion(ctx, true);
  }

  public static void checkVersion(Context ctx, boolean force) {
    forceCheck = force;
    if (checking) {
      AppHelper.showToastRes(ctx, R.string.msg_runing_example);
    } else {
      VersionRequest req = new VersionRequest();
      UpdateCallback callback = new UpdateCallback(ctx, force);
      pending.add(callback);
      req.setListener(callback);
      req.reload();
    }
  }

  public static void checkVersionSilently(Context ctx) {
    UpdateChecker.checkVersion(ctx, false);
  }

  static void showUpdateDialog(AppUpdateInfo updateInfo, final Context ctx) {
    // The skip window applies only when the latest check was forced. A skip time of 0 counts as
    // never skipped and shows the dialog; otherwise the limit is 3*24*60*60*1000 = 259,200,000 ms,
    // which fits in an int.
    if (forceCheck) {
      // 取得上次忽略的版本信息，如果和该次检测版本号一样则再过3天再检测
      String ignoreVersion = AppPreferences.getInstance().getSkipVersion();
      if (ignoreVersion != null && ignoreVersion.equals(updateInfo.getNewVersion())) {
        long ignoreTime = AppPreferences.getInstance().getSkipVersionTime();
        if (ignoreTime > 0) {
          if (System.currentTimeMillis() - ignoreTime < 3 * 24 * 60 * 60 * 1000) {
            Log.d("[Version Check]", "abort!!");
            return;
          }
        }
      }
    }
    // The update button starts the APK download and casts ctx to Activity, so ctx must be an
    // Activity.
    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    builder.setTitle(ctx.getResources().getString(R.string.update_new_version));
    builder.setMessage(updateInfo.getMessage());
    builder.setPositiveButton(ctx.getResources().getString(R.string.immed_update), new UpdateDownloadClickListener(
        ctx, updateInfo));

    // 稍后再说: 记录忽略的版本
    builder.setNegativeButton(ctx.getResources().getString(R.string.late_said), new SkipVersionClickListener(
        updateInfo));
    builder.show();
  }

}
