/*
 * An ImageView that records an image URL, a placeholder resource and a corner radius, and asks the
 * ImageLoader singleton to fill itself. setImageUrl and the load methods record the URL before
 * making a request. onDraw uses that record to request the image again whenever no bitmap is
 * present or the current one is recycled. Thumbnails are decoded and scaled from a local cache
 * file when it exists; otherwise they are fetched under a derived URL.
 */
package in.sunny.styler.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import in.sunny.styler.api.cache.ImageLoader;
import in.sunny.styler.api.c.BitmapUtils;
import in.sunny.styler.api.c.FileUtils;

public class NetImageView extends ImageView {

    /**
     * With empty values, onDraw skips the reload when no drawable is set; the image already
     * displayed is left in place.
     */
    public void clearImage() {
        this.imageUrl = "";
        this.extendTag = "";
    }

    private String extendTag = "";

    public String getExtendTag() {
	return extendTag;
    }

    public void setExtendTag(String extendTag) {
	this.extendTag = extendTag;
    }

    public interface ImageLoadProgressListener {
	void onStart();

	void onSuccess(Bitmap bitmap);

	void onProgress(int totalLength);

    }

    /**
     * Placeholder resource passed to displayRounded by onDraw and setImageUrl; the thumbnail
     * methods pass 0 instead.
     */
    private int defaultRes = 0;

    public int getDefaultRes() {
	return defaultRes;
    }

    public void setDefaultRes(int defaultRes) {
	this.defaultRes = defaultRes;
	this.setImageResource(defaultRes);
    }

    private String imageUrl = "";
    private ImageLoadProgressListener onImageLoadProgress = null;
    /**
     * Corner radius handed to displayRounded and recycleBitmap; it is 0 by default.
     */
    private float roundPx = 0;

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    public NetImageView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public NetImageView(Context context) {
	super(context);
    }

    private void loadScaledBitmap(String path, int width, int height) {
	// The decoded source is recycled once the scaled result has been set on this view.
	Bitmap bitmap = BitmapUtils.decodeBitmap(FileUtils.readBytes(path));
	setImageBitmap(BitmapUtils.scaleBitmap(bitmap, width, height));
	bitmap.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
	try {
	    // A drawable that is not a BitmapDrawable is drawn as it is. Any other RuntimeException
	    // ends this draw before super.onDraw, so nothing is drawn that frame.
	    if (getDrawable() != null && !(getDrawable() instanceof BitmapDrawable)) {
		super.onDraw(canvas);
		return;
	    }
	    BitmapDrawable drawable = (BitmapDrawable) getDrawable();
	    if (drawable == null) {
		// With no drawable, a request is made only if a URL was recorded; an empty URL draws
		// nothing.
		if (imageUrl.length() > 0) {
		    ImageLoader.getInstance().displayRounded(this, defaultRes, imageUrl, roundPx);
		}
	    } else {
		// A bitmap that was recycled elsewhere is requested again here before drawing.
		if (drawable.getBitmap() == null || drawable.getBitmap().isRecycled()) {
		    ImageLoader.getInstance().displayRounded(this, defaultRes, imageUrl, roundPx);
		}
	    }
	    super.onDraw(canvas);
	} catch (java.lang.RuntimeException e) {
	    // ignore
	} catch (Exception ex) {
	}
    }

    public void setOnImageLoadProgress(ImageLoadProgressListener listener) {
	this.onImageLoadProgress = listener;
    }

    public ImageLoadProgressListener getOnImageLoadProgress() {
	return onImageLoadProgress;
    }

    public void setRoundPx(float roundPx) {
	this.roundPx = roundPx;
    }

    public float getRoundPx() {
	return roundPx;
    }

    /**
     * Passes the current URL and radius to ImageLoader.recycleBitmap; onDraw then requests the
     * image again if it finds this view's bitmap recycled.
     */
    public void reload() {
	ImageLoader.getInstance().recycleBitmap(imageUrl,roundPx );
    }


    /**
     * Loads url with this view's placeholder and corner radius.
     */
    public void setImageUrl(String url) {
        this.imageUrl = url;
        ImageLoader.getInstance().displayRounded(this, defaultRes, url, roundPx);
    }

    public void loadImage(String url,String extendTag) {
        this.imageUrl = url;
        // The extendTag argument goes only to the loader; the extendTag field keeps its old value.
        ImageLoader.getInstance().displayImage(this,imageUrl,extendTag,0);
    }
    
    public void loadThumbnail(String cacheFile) {
        // The recorded URL gets a size suffix: "cache/a.jpg" becomes "cache/a.jpg_160x160.jpeg",
        // which is what onDraw requests again later.
        this.imageUrl = String.format("%s_160x160.jpeg", cacheFile);
        if (FileUtils.fileExists(cacheFile)) {
            loadScaledBitmap(cacheFile, 160, 160);
        } else {
            ImageLoader.getInstance().displayRounded(this, 0, imageUrl, roundPx);
        }
    }

    public void loadSmallThumbnail(String cacheFile) {
        this.imageUrl = String.format("%s_80x80.jpeg", cacheFile);
        if (FileUtils.fileExists(cacheFile)) {
            // Passes 0 by 0 to scaleBitmap, where loadThumbnail passes 160 by 160.
            loadScaledBitmap(cacheFile, 0, 0);
        } else {
            ImageLoader.getInstance().displayRounded(this, 0, imageUrl, roundPx);
        }
    }
}
