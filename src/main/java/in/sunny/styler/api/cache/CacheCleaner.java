/*
 * Deletes image cache files older than 30 days on a background thread, which starts only when the
 * network is available. The shared CacheCleanTask waits, then calls deleteOldFiles for each
 * hex-digit subfolder. deleteOldFiles lists that folder's expired files through ExpiredFileFilter
 * and deletes them one at a time with a 200 ms pause.
 */
package in.sunny.styler.api.cache;

import android.os.SystemClock;
import android.util.Log;

import in.sunny.styler.MyApplication;
import in.sunny.styler.api.c.NetworkUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * Use to clear old files
 */
public class CacheCleaner {

    public static void clearCacheAsync() {
        if (NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
            new Thread(cleanTask).start();
        }
    }

    /**
     * Each call to clearCacheAsync starts a new thread that runs this same task instance.
     */
    private final static Runnable cleanTask = new CacheCleanTask();

    public static void deleteOldFiles(String path) {
        File dir = new File(path);

        File[] oldFiles = dir.listFiles(new ExpiredFileFilter());
        // listFiles returns null when the path is not a readable directory; that case counts as
        // zero files.
        int num = oldFiles != null ? oldFiles.length : 0;

        for (int i = 0; i < num; i++) {
            File file = oldFiles[i];
            file.delete();
            Log.i("delete cache file", file.getName());
            SystemClock.sleep(200);
        }

    }

    private static class ExpiredFileFilter implements FileFilter {

        // accept files older than 30 days
        private long maxAge = 2592000000L;
        /**
         * now is fixed when the filter is created, so every file in one listing is compared
         * against the same instant.
         */
        private long now;

        public ExpiredFileFilter() {
            now = System.currentTimeMillis();
        }

        public boolean accept(File pathname) {
            // maxAge is 30 × 24 × 3600 × 1000 ms, about 2.59e9. A file last modified 31 days ago
            // is about 2.68e9 ms old, so it is accepted.
            return pathname != null && now - pathname.lastModified() > maxAge;
        }
    }

}
