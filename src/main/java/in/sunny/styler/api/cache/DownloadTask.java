/*
 * Background job that fetches one image for ImageLoader. It tries the disk cache first and then
 * the network, saves the downloaded bytes to disk and puts the bitmap in the loader's memory
 * cache. The bitmap, or null, is always posted to handler as message 1, where ImageLoadHandler
 * updates the waiting views.
 */
package in.sunny.styler.api.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import in.sunny.styler.api.http.HttpHelper;
import in.sunny.styler.api.c.BitmapUtils;
import in.sunny.styler.api.c.FileUtils;

class DownloadTask implements Runnable {
    final ImageLoader loader;
    final String url;
    final Handler handler;
    final Handler callbackHandler;

    /**
     * The argument order differs from the field order: callbackHandler comes before handler.
     */
    DownloadTask(ImageLoader loader, String url, Handler callbackHandler,
                 Handler handler) {
        this.loader = loader;
        this.url = url;
        this.handler = handler;
        this.callbackHandler = callbackHandler;
    }

    @Override
    public void run() {
        byte[] bytes = null;
        Bitmap bitmap = loader.loadFromDisk(url);
        // A disk hit skips this block, because loadFromDisk has already put the bitmap in the
        // memory cache.
        if (bitmap == null) {
            // With a progress handler, the download reports its progress through that handler;
            // otherwise a plain download is used.
            if (callbackHandler != null) {
                bytes = HttpHelper.downloadBytesWithProgress(url, callbackHandler);
            } else {
                bytes = HttpHelper.downloadBytes(url);
            }

            if (bytes != null) {
                bitmap = BitmapUtils.decodeBitmap(bytes);
                // Bytes are written to disk only if they decode, so responses that do not decode
                // are never cached.
                if (bitmap != null) {
                    FileUtils.writeBytes(
                            FileUtils.getCachedImagePath(url), bytes);
                }
            }
            if (bitmap == null) {
                Log.i("error", "download error");
            } else {
                loader.memoryCache.put(url, bitmap);
            }

        }
        // The message is sent even for null so that ImageLoadHandler still removes the url from
        // the pending list.
        handler.obtainMessage(1, bitmap).sendToTarget();
    }
}
