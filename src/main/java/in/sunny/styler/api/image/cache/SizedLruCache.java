package in.sunny.styler.api.image.cache;

/**
 * our custom inner cache class
 *
 *
 */
    class SizedLruCache extends MemoryCache {

    /**
     * cache owner (BitmapCache)
     */
    final BitmapCache owner;

    /**
     * @param owner
     *            owner
     * @param maxSize
     *            of cache
     */
    SizedLruCache(BitmapCache owner, int maxSize) {
        // Receives the byte size computed by BitmapCache.computeCacheSize.
        super(maxSize);
        this.owner = owner;

    }
}
