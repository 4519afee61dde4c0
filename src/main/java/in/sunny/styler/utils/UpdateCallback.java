/*
 * Receives the reply to one version request started by UpdateChecker.checkVersion. Each outcome
 * first drops this listener from UpdateChecker.pending, so the set holds only checks still
 * waiting. A latest version code above the installed one opens the update dialog; otherwise a
 * no-new-version toast appears unless silent is true. Errors are only logged.
 */
package in.sunny.styler.utils;

import android.content.Context;
import android.util.Log;

import in.sunny.styler.R;
import in.sunny.styler.api.http.ApiListener;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.data.AppUpdateInfo;

final class UpdateCallback implements ApiListener {

  final Context context;

  final boolean silent;

  UpdateCallback(Context context, boolean silent) {
    this.context = context;
    this.silent = silent;
  }

  @Override
  public void onSuccess(ApiResponse response) {
    UpdateChecker.pending.remove(this);
    AppUpdateInfo updateInfo = (AppUpdateInfo) response.getData();
    long currVersionCode = VersionHelper.getVersionCode(context);
    if (updateInfo.getLatestVersion() > currVersionCode) {
      UpdateChecker.showUpdateDialog(updateInfo, context);
    } else {
      if (!silent) {
        AppHelper.showToastRes(context, R.string.msg_not_new_version);
      }
    }
  }

  @Override
  public void onError(ApiResponse response) {
    UpdateChecker.pending.remove(this);
    Log.i(getClass().getSimpleName(), context.getResources().getString(R.string.msg_error));
  }

  @Override
  public void onLoaded(ApiResponse response) {
  }
}
