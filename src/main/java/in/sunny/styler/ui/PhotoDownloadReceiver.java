/*
 * Passes a finished photo download's URI to PhotoActivity by setting its downloadedUri field; an
 * error leaves that field unchanged.
 */
package in.sunny.styler.ui;

import android.net.Uri;

import io.rong.imkit.tools.PhotoFragment;

class PhotoDownloadReceiver implements PhotoFragment.PhotoDownloadListener {
    final PhotoActivity activity;

    PhotoDownloadReceiver(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloaded(Uri uri) {
        this.activity.downloadedUri = uri;
    }

    @Override
    public void onDownloadError() {

    }
}
