/*
 * Decodes, resizes, rounds and saves bitmaps while keeping memory use down. Decoding first reads
 * only the image bounds, then picks a sample size so that images larger than 1.2 times the screen
 * are shrunk while decoding. JPEG or unknown types use the smaller RGB_565 format. Screen size is
 * read once when the class loads. Running out of memory during decoding or corner rounding clears
 * the ImageLoader memory cache and yields null instead of throwing.
 */
package in.sunny.styler.api.c;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import in.sunny.styler.MyApplication;
import in.sunny.styler.api.cache.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    /**
     * Display size in pixels, fixed when the class loads. These values are not updated afterwards.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    
    static {
        screenWidth = MyApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
        screenHeight = MyApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 计算图片的缩放值
     */
    private static int calculateSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Both ratios are whole-number quotients. With a 1080x1920 screen the limits are
            // 1296x2304, so a 3000x4000 image gives heightRatio 1 and widthRatio 2, and the
            // larger, 2, is used. An image within both limits keeps 1.
            final int heightRatio = Math.round(height / reqHeight);
            final int widthRatio = Math.round(width / reqWidth);
            inSampleSize = (heightRatio > widthRatio) ? heightRatio
                    : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 将bitmap的四角设置为圆角
     * 
     * @param bitmap
     *            需要处理的bitmap
     * @param pixels
     *            圆角弧度
     * @return 返回处理后的bitmap
     */
    public static Bitmap roundCorners(Bitmap bitmap, float pixels) {
        // Stays null if memory runs out, so callers must handle a null result.
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(),
                    bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Clears to fully transparent so the corners outside the rounded shape stay empty.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
            // SRC_IN keeps source pixels only where the rounded rectangle was drawn. Its grey
            // colour never shows; it only serves as a mask.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } catch (OutOfMemoryError e) {
            Log.i("OutOfMemoryError", "out of memory, clearing mem cache");
            // clear cache
            ImageLoader.getInstance().clearMemoryCache();
        }
        return output;
    }

    /**
     * 按最大宽高缩放bitmap
     * 
     * @param bitmap
     *            需要缩放的bitmap
     * @return 返回缩放了的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float realWidth = bitmap.getWidth();
        float realHeight = bitmap.getHeight();
        float widthRatio = realWidth / realHeight;
        float newWidth = realWidth;
        float newHeight = realHeight;

        boolean shouldResize = false;
        // The longer side decides which limit applies: a wide or square image is bound by
        // maxWidth, a tall one by maxHeight. For example, 2000x1000 with maxWidth 800 becomes
        // 800x400.
        if (widthRatio >= 1.0f) {
            // 转换宽图
            if (realWidth > maxWidth) {
                newWidth = maxWidth;
                newHeight = newWidth / widthRatio;
                shouldResize = true;
            }

        } else {
            // 转换高图
            if (realHeight > maxHeight) {
                newHeight = maxHeight;
                newWidth = newHeight * widthRatio;

                shouldResize = true;
            }

        }
        if (shouldResize) {
            Matrix matrix = new Matrix();
            matrix.postScale(newWidth / realWidth, newHeight / realHeight);

            Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, (int) realWidth,
                    (int) realHeight, matrix, true);

            // The input is recycled once a resized copy exists, so callers must switch to the
            // returned bitmap. When no resize is needed, the same object is returned.
            bitmap.recycle();
            return resized;
        } else {
            return bitmap;
        }
    }

    /**
     * 压缩并保存图片
     * 
     * @param saveFile
     *            保存到文件
     * @param bitmap
     *            压缩的图片
     * @param maxWidth
     *            最大宽度
     * @param maxHeight
     *            最大高度
     * @param quality
     *            压缩质量(0~100)
     * @return 返回压缩的图片
     */
    public static Bitmap compressAndSave(File saveFile, Bitmap bitmap,
            int maxWidth, int maxHeight, int quality) {
        Bitmap compressed = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int scale = 1;
        // The scale is a rounded whole divisor taken from the longer side. For example, 3000x2000
        // with maxWidth 1000 gives scale 3 and 1000x666, while 1400 wide against 1000 rounds to 1
        // and is saved unscaled.
        if (width < height) {
            if (maxHeight < height) {
                scale = Math.round((float) height / maxHeight);
            }
        } else {
            if (maxWidth < width) {
                scale = Math.round((float) width / maxWidth);
            }
        }
        if (scale == 1) {
            compressed = bitmap;
        } else {
            int newWidth = width / scale;
            int newHeight = height / scale;
            float scaleW = (newWidth * 1.f) / bitmap.getWidth();
            float scaleH = (newHeight * 1.f) / bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleW, scaleH); // 长和宽放大缩小的比例
            // Unlike scaleBitmap, this method does not recycle the input, so the caller owns both
            // it and the copy.
            compressed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        try (FileOutputStream fos = new FileOutputStream(saveFile)) {
            // The JPEG is built fully in memory and then written in one call. On any failure the
            // method returns null, though the file may already exist.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            compressed.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            fos.write(bos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            compressed = null;
        }

        return compressed;
    }
    
    public static Bitmap decodeBitmap(byte[] imageData) {
        // The options already carry the sample size and colour format, so this second decode
        // produces the reduced bitmap.
        BitmapFactory.Options options = getBitmapOptions(imageData);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(imageData, 0,
                    imageData.length, options);
        } catch (OutOfMemoryError e) {
            Log.i("OutOfMemoryError", "out of memory, clearing mem cache");
            // clear cache
            ImageLoader.getInstance().clearMemoryCache();
        }
        return bitmap;
    }

    public static BitmapFactory.Options getBitmapOptions(byte[] imageData) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
        // Other formats keep the default config, because RGB_565 has no alpha channel.
        if ((options.outMimeType == null)
                || options.outMimeType.equals("image/jpeg")) {
            options.inPreferredConfig = Bitmap.Config.RGB_565; // 使用RGB_565可以减少内存使用
        }
        options.inSampleSize = calculateSampleSize(options,
                (int) (screenWidth * 1.2f), (int) (screenHeight * 1.2f)); // 图片长或宽大于屏幕大小时，进行缩放

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return options;
    }
}
