package in.sunny.styler.api.cache;

import android.os.SystemClock;

import in.sunny.styler.api.c.FileUtils;

import java.io.File;

/**
 * runnable class for clean cache
 */
final class CacheCleanTask implements Runnable {

    @Override
    public void run() {
        // Waits 20 s before starting, then scans each of the 16 subfolders in turn.
        SystemClock.sleep(20000);
        // the image cache has one sub folder per hex digit
        String hexDigits = "abcdef0123456789";
        for (int i = 0; i < hexDigits.length(); i++) {
            CacheCleaner.deleteOldFiles(FileUtils.getImageCacheDir()
                    + hexDigits.charAt(i) + File.separator);
        }
    }
}
