/*
 * Frees one cached bitmap off the calling thread. It uses the plain url as the key for a radius of
 * 0 or less, and url plus the hex radius otherwise, matching ImageLoader's rounded copies. It then
 * recycles the bitmap if it is still live and evicts the key.
 */
package in.sunny.styler.api.cache;

import android.graphics.Bitmap;
import android.util.Log;

class RecycleTask implements Runnable {
    final String url;
    final float radius;
    final ImageLoader loader;

    RecycleTask(ImageLoader loader, String url, float radius) {
        this.loader = loader;
        this.url = url;
        this.radius = radius;
    }

    @Override
    public void run() {
        String key = url;
        if (radius > 0) {
            key = url + Float.toHexString(radius);
        }

        Bitmap bitmap = loader.memoryCache.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        loader.memoryCache.remove(key);
        System.gc();
        Log.i("recycle bitmap", key);
    }
}
