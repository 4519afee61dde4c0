/*
 * Loads images into NetImageView widgets asynchronously through a memory cache, a disk cache and
 * network downloads. displayImage and displayRounded tag the view with its url and show a cached
 * bitmap at once when one exists. Otherwise enqueueDownload records a weak reference to the view
 * and starts a DownloadTask only if that url is not already pending. When the task finishes,
 * ImageLoadHandler gives the bitmap, optionally rounded, to each live view whose tag still equals
 * the url, then drops the url from the pending list. Rounded copies are cached under the url plus
 * the radius in hex, and RecycleTask uses the same key to free them.
 */
package in.sunny.styler.api.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import in.sunny.styler.MyApplication;
import in.sunny.styler.api.image.cache.BitmapCache;
import in.sunny.styler.api.image.cache.Cache;
import in.sunny.styler.api.c.BitmapUtils;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.api.c.TaskExecutor;
import in.sunny.styler.widget.NetImageView;
import in.sunny.styler.widget.NetImageView.ImageLoadProgressListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * class for async image loading
 *
 * @see NetImageView
 */
public class ImageLoader {

    /**
     * Views waiting for a download, shared across all requests. Weak references let views that are
     * gone be collected, and dead entries are pruned when a result arrives.
     */
    private static List<WeakReference<NetImageView>> viewRefs = Collections
            .synchronizedList(new LinkedList<WeakReference<NetImageView>>());
    /**
     * Urls with a download in flight. A url in this list is not downloaded again; its new views
     * simply join viewRefs.
     */
    private static List<String> pendingUrls = Collections
            .synchronizedList(new ArrayList<String>());

    /**
     * Shared with DownloadTask and RecycleTask, which add and evict entries directly.
     */
    Cache<String, Bitmap> memoryCache;

    /**
     * Passes download progress from DownloadTask to a view's progress listener, which is held
     * weakly and may be null.
     */
    static class CallbackHandler extends Handler {
        private WeakReference callback;

        public CallbackHandler(WeakReference ref) {
            this.callback = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress value travels in msg.what.
            int progress = msg.what;
            if (callback.get() != null) {
                ((ImageLoadProgressListener) callback.get()).onProgress(progress);
            }
        }
    }

    /**
     * Created inside displayImage or displayRounded, so it handles messages on the Looper of the
     * thread that made the call.
     */
    static class ImageLoadHandler extends Handler {
        private String url;
        private float radius;

        public ImageLoadHandler() {
        }

        public ImageLoadHandler(String url, float radius) {
            this.url = url;
            this.radius = radius;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<WeakReference<NetImageView>> iviewList = viewRefs;
            Iterator<WeakReference<NetImageView>> iterator = iviewList.iterator();
            Bitmap bitmap = (Bitmap) msg.obj;

            if (bitmap != null) {
                Bitmap rounded = null;
                // The rounded copy is made once per message and reused for every matching view.
                if (radius > 0) {
                    rounded = ImageLoader.getInstance().getRoundedBitmap(url, bitmap, radius);
                }
                while (iterator.hasNext()) {
                    WeakReference<NetImageView> ref = iterator.next();
                    NetImageView iv = ref.get();
                    if (iv != null) {
                        // The tag check skips views that were rebound to another url while
                        // waiting; they stay in the list for their own download.
                        if (iv.getExtendTag().equals(url)) {
                            ImageLoadProgressListener callback = iv.getOnImageLoadProgress();
                            if (rounded != null) {
                                iv.setImageBitmap(rounded);
                                if (callback != null) callback.onSuccess(rounded);
                            } else {
                                iv.setImageBitmap(bitmap);
                                if (callback != null) callback.onSuccess(bitmap);
                            }
                            // Clearing the tag and removing the entry means each view is filled
                            // once for each request.
                            iv.setExtendTag("");
                            iterator.remove();
                        }
                    } else {
                        // Views that have been collected are pruned here.
                        iterator.remove();
                    }
                }
            } else {
                // On failure the waiting views keep whatever image they had and remain listed.
                Log.d("bitmap null", url);
            }
            // The url is removed even on failure, so a later display call can start the download
            // again.
            pendingUrls.remove(url);
        }
    }

    private Bitmap getMemoryBitmap(String url) {
        return memoryCache.get(url);
    }

    private Bitmap getRoundedBitmap(String url, Bitmap src, float r) {
        // With radius 5.0, Float.toHexString gives "0x1.4p2", so the rounded copy for url "u" is
        // stored under "u0x1.4p2".
        String key = url + Float.toHexString(r);
        Bitmap rounded = memoryCache.get(key);
        if (rounded == null) {
            rounded = BitmapUtils.roundCorners(src, r);
            memoryCache.put(key, rounded);
        }
        return rounded;
    }

    private ImageLoader() {
        // Creating the singleton also starts the old-file cleanup, once per instance.
        memoryCache = new BitmapCache(MyApplication.getInstance());
        CacheCleaner.clearCacheAsync();
    }

    private static ImageLoader instance = null;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private void enqueueDownload(NetImageView view, String url, Handler imageHandler, Handler callbackHandler) {
        // The view is always registered; a url that is already pending only shares the running
        // download.
        viewRefs.add(new WeakReference<NetImageView>(view));
        if (!pendingUrls.contains(url)) {
            pendingUrls.add(url);
            TaskExecutor.execute(new DownloadTask(this, url, callbackHandler, imageHandler));
        }
    }

    /**
     * load image for NetImageView async
     *
     * @param view            NetImageView
     * @param url             url string
     * @param localCachedPath key of a cached image shown while loading, used when resId is 0
     * @param resId           placeholder image resource id, 0 for none
     */
    public void displayImage(NetImageView view, String url, String localCachedPath, int resId) {
        // The tag records which url the view wants now; ImageLoadHandler fills only views whose
        // tag still matches.
        view.setExtendTag(url);
        Bitmap bitmap = getMemoryBitmap(url);
        ImageLoadProgressListener callback = view.getOnImageLoadProgress();

        // onStart fires first, even on a memory hit, which then calls onSuccess in the same call.
        if (callback != null) {
            callback.onStart();
        }
        if (bitmap == null) {
            // The placeholder comes from resId if it is set; otherwise an image disk-cached under
            // localCachedPath is shown until the download finishes.
            if (resId != 0) {
                view.setImageResource(resId);
            } else if (localCachedPath != null) {
                bitmap = loadFromDisk(localCachedPath);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }
            // Radius 0 leaves the result unrounded. The CallbackHandler is built even for a null
            // listener, because handleMessage checks the reference first.
            enqueueDownload(view, url, new ImageLoadHandler(url, 0),
                    new CallbackHandler(new WeakReference(callback)));
        } else {
            view.setImageBitmap(bitmap);
            if (callback != null) callback.onSuccess(bitmap);
        }

    }

    /**
     * Called by DownloadTask on a worker thread and by displayImage on the caller's thread. The
     * key is mapped to a cache file, and a decoded hit is stored in memory under the same key.
     */
    final Bitmap loadFromDisk(String key) {
        String cachePath = FileUtils.getCachedImagePath(key);
        Bitmap bitmap = null;
        if (FileUtils.fileExists(cachePath)) {
            byte[] bytes = FileUtils.readBytes(cachePath);
            if (bytes != null) {
                bitmap = BitmapUtils.decodeBitmap(bytes);
            }
        }
        if (bitmap != null) {
            memoryCache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * display image for specified ImageView with rounded corners
     *
     * @param view        ImageView to be displayed image with.
     * @param placeholder default image resource id.
     * @param url         image url
     * @param radius      radius of rounded corner. (set it zero if the bitmap doesn't need rounded)
     */
    public void displayRounded(NetImageView view, int placeholder, String url, float radius) {
        view.setExtendTag(url);
        // The placeholder is set before the memory check, so on a hit it is replaced within the
        // same call.
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }

        Bitmap bitmap = getMemoryBitmap(url);

        if (bitmap != null) {
            if (radius > 0) {
                bitmap = getRoundedBitmap(url, bitmap, radius);
                view.setImageBitmap(bitmap);
            } else {
                view.setImageBitmap(bitmap);
            }
            // Clearing the tag makes any pending ImageLoadHandler for this url skip the view.
            view.setExtendTag("");
        } else {
            // No progress handler is passed, so DownloadTask uses the plain download.
            enqueueDownload(view, url, new ImageLoadHandler(url, radius), null);
        }
    }

    /**
     * recycle the image and rounded image bitmap by given url and rounded corner radius.
     *
     * @param url the image url
     */
    public void recycleBitmap(String url, float r) {
        // Eviction runs on the executor; the radius selects the rounded key the same way
        // getRoundedBitmap builds it.
        TaskExecutor.execute(new RecycleTask(this, url, r));

    }

    /**
     * clear memory cache of bitmaps
     */
    public void clearMemoryCache() {
        memoryCache.clear();
        System.gc();
    }
}
