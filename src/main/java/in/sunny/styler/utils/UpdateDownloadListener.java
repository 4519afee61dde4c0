/*
 * Receives ShopVersion's reply for VersionChecker. Success and error both first drop this listener
 * from VersionChecker.pending, releasing its hold; success passes the AppUpdateInfo to
 * showUpdateDialog with the stored context, while error only logs the msg_error string.
 */
package in.sunny.styler.utils;

import android.content.Context;
import android.util.Log;

import in.sunny.styler.R;
import in.sunny.styler.api.data.AppUpdateInfo;
import in.sunny.styler.api.http.ApiListener;
import in.sunny.styler.api.http.ApiResponse;

final class UpdateDownloadListener implements ApiListener {
    final Context context;

    UpdateDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLoaded(ApiResponse response) {

    }

    @Override
    public void onSuccess(ApiResponse response) {
        VersionChecker.pending.remove(this);
        AppUpdateInfo update = (AppUpdateInfo)response.getData();
        VersionChecker.showUpdateDialog(update, context);
    }

    @Override
    public void onError(ApiResponse response) {
        VersionChecker.pending.remove(this);
        Log.i(getClass().getSimpleName(), context.getResources().getString(R.string.msg_error));
    }
}
