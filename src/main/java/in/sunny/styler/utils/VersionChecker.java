/*
 * Starts a ShopVersion request per check, keeping its UpdateDownloadListener in pending until the
 * reply, and on success shows an install-or-later dialog whose buttons start the download or
 * record the version as skipped. forceCheck, stored per call, decides whether a recent skip holds
 * the dialog back.
 */
package in.sunny.styler.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import in.sunny.styler.R;
import in.sunny.styler.api.data.AppUpdateInfo;
import in.sunny.styler.api.net.request.ShopVersion;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.http.ApiListener;

import java.util.HashSet;
import java.util.Set;

public class VersionChecker {

    private static boolean checking = false;
    /**
     * Static and overwritten by each checkVersion call, so the value read when a reply arrives is
     * the one from the latest call.
     */
    private static boolean forceCheck = false;

    /**
     * Listeners of checks whose reply has not been handled yet. ApiRequest holds its listener
     * weakly, so they are held here until then.
     */
    static final Set<ApiListener> pending = new HashSet<ApiListener>();

    public static void check(Context context) {
        checkVersion(context, true);
    }

    public static void checkVersion(Context context, boolean _forceCheck) {
        forceCheck = _forceCheck;
        // While checking is true, only a toast is shown and no request is sent.
        if (checking) {
            AppHelper.showToastRes(context, R.string.msg_runing_example);
        } else {
            ShopVersion shopVersion = new ShopVersion();
            UpdateDownloadListener listener = new UpdateDownloadListener(context);
            // Added before reload so the listener is already held when the reply comes back.
            pending.add(listener);
            shopVersion.setListener(listener);
            shopVersion.reload();
        }
    }

    static void showUpdateDialog(AppUpdateInfo update, Context context) {
        if (forceCheck) {
            String versionSkipped = AppPreferences.getInstance().getSkipVersion();
            if (versionSkipped != null && versionSkipped.equals(update.getNewVersion())) {
                long lastSkipTime = AppPreferences.getInstance().getSkipVersionTime();
                // A skip time of 0 or less counts as unrecorded, so the dialog is shown.
                if (lastSkipTime > 0) {
                    long timeDiff = System.currentTimeMillis() - lastSkipTime;
                    // Three days is 259 200 000 ms; a skip two days ago gives about 172 800 000,
                    // so the dialog is not shown.
                    if (timeDiff < 3 * 24 * 60 * 60 * 1000) {
                        Log.d("[Version Check]", "abort!!");
                        return;
                    }
                }
            }
        }
        // The context must be an Activity, since InstallClickListener casts it to one.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getResources().getString(R.string.install_shop_client));
        dialog.setPositiveButton(context.getResources().getString(R.string.immed_install), new InstallClickListener(context, update));
        dialog.setNegativeButton(context.getResources().getString(R.string.late_said), new LaterClickListener(update));
        dialog.show();
    }

}
