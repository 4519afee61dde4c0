package in.sunny.styler.api.image.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * a simple cache to store bitmap in app
 */
public class BitmapCache implements Cache<String, Bitmap> {

    /**
     * cache instance
     */
    private MemoryCache<String, Bitmap> cache;
    /**
     * cache max size
     */
    private int maxSize;

 /**
   * construct an empty cache without creating the inner memory cache
   *
  */
    protected BitmapCache() {
        // Leaves cache null and maxSize 0, so get, put, remove and clear all need the inner cache
        // set up before use.
        super();
    }

    public BitmapCache(Context context) {
        // Defaults to 25 percent of the app memory class.
        this(context, 25);
    }

    /**
     * construct cache with the given percentage of app memory
     *
     * @param context
     *            activity/app context to get device memory size
     * @param percentage
     *            percentage of cache size based on app memory size
     */
    public BitmapCache(Context context, int percentage) {
        super();
        // get app memory size
        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // maxSize must be set before resetCache, which passes it to the new inner cache.
        this.maxSize = computeCacheSize(memClass, percentage);
        // reset cache
        resetCache();
    }

    /**
     * reset cache : create a new cache instance
     */
    private void resetCache() {
        // clear old cache instance if any
        if (this.cache != null) {
            // The old instance is emptied before it is replaced.
            this.cache.clear();
        }
        // create a new cache instance
        this.cache = new SizedLruCache(this, this.maxSize);
    }

    /**
     * compute cache size based on device app memory size
     *
     * @param memClass
     *            app memory size
     * @param percentage
     *            percentage for cache size
     * @return cache size in bytes
     */
    public int computeCacheSize(int memClass, int percentage) {
        // fall back to 12 MB when the memory class is unknown
        if (memClass == 0) {
            memClass = 12;
        }
        if (percentage < 0) {
            percentage = 0;
        }
        // cap percentages above 81 at 80
        if (percentage > 81) {
            percentage = 80;
        }
        // Long arithmetic keeps the product from overflowing int before the division. For example,
        // 64 MB at 25 percent gives 64*1024*1024*25/100 = 16777216 bytes.
        int cacheSize = (int) (memClass * 1024L * 1024L * percentage / 100L);
        // A zero or negative result, for example at percentage 0, falls back to a 4 MB floor.
        if (cacheSize <= 0) {
            // default cache size of app (4M)
            cacheSize = 1024 * 1024 * 4;
        }
        return cacheSize;
    }

    @Override
    public Bitmap get(String key) {
        // get bitmap from memory cache
        return cache.get(key);
    }

    /**
     * Swaps in a fresh inner cache of the same maxSize instead of emptying it in place.
     */
    @Override
    public void clear() {
        // reset cache
        resetCache();
    }

    @Override
    public void put(String key, Bitmap value) {
        // add bitmap to memory cache
        cache.put(key, value);
    }

    @Override
    public void remove(String key) {
        cache.remove(key);

    }
}
