/*
 * Checks BitmapCache.computeCacheSize, called here with a memory class in MB and a percentage.
 */
package in.sunny.styler.api.image.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitmapCacheTest {

    @Test
    public void cacheSizeIsAShareOfTheMemoryClassWithItsFallbacks() {
        BitmapCache cache = new BitmapCache();
        // 64 MB at 25 percent gives 16 MB.
        assertEquals(16 * 1024 * 1024, cache.computeCacheSize(64, 25));
        // an unknown memory class counts as 12 MB
        assertEquals(12 * 1024 * 1024 / 4, cache.computeCacheSize(0, 25));
        // shares above 81 are capped at 80
        assertEquals(80 * 1024 * 1024, cache.computeCacheSize(100, 90));
        // nothing left falls back to 4 MB
        assertEquals(4 * 1024 * 1024, cache.computeCacheSize(64, -5));
    }
}
