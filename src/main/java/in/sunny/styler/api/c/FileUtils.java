/*
 * Builds and prepares the app's folder layout and performs small blocking file reads and writes.
 * Most folders sit in a "styler" folder under external storage when it is mounted, and under the
 * app's internal files folder otherwise. The message and log files folders are always internal.
 * initDirectories creates the folders, writeBytesAsync hands writes to TaskExecutor through
 * FileWriteTask, and image cache paths are spread over sixteen subfolders keyed by the first
 * character of a hash.
 */
package in.sunny.styler.api.c;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import in.sunny.styler.MyApplication;
import in.sunny.styler.widget.hash.md5.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class FileUtils {
    public static String getPathFromUri(Context context, Uri uri) {
        String resultPath = null;
        if (uri != null) {
            // A plain file path is used as it is; otherwise the content resolver is asked for the
            // media DATA column.
            File filePath = new File(uri.getPath());
            if (filePath.exists()) {
                resultPath = uri.getPath();
            } else {
                try (Cursor cursor = context.getContentResolver().query(uri,
                            null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int index = cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA);

                        resultPath = cursor.getString(index);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // Null for a null uri, for no matching row, or for any error during the lookup.
        return resultPath;
    }

    public static void initDirectories() {
        // Every folder comes from getStorageRoot at the moment of the call. If the mount state
        // changes later, later lookups point at folders that were not created here.
        ensureDir(getFileCacheDir());
        createHashDirs(getImageCacheDir());
        ensureDir(getGifDir());
        ensureDir(getMessageCacheDir());
        ensureDir(getLogDir());
        ensureDir(getVoiceCacheDir());
        ensureDir(getTempDir());
        ensureDir(getLogFilesDir());
        ensureDir(getMessageFilesDir());
    }

    public static void writeBytesAsync(String path, byte[] data) {
        // Returns at once. The write runs on a pooled thread and failures are only printed. The
        // array is kept by reference, so it must not change before the write completes.
        TaskExecutor.execute(new FileWriteTask(path, data));
    }

    public static byte[] readBytes(String path) {
        File file = new File(path);
        byte[] data = null;
        if (file.exists()) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                // The buffer is sized from the file length. Null is returned when the file is
                // missing or reading fails.
                data = new byte[(int) file.length()];
                fin.read(data);
                fin.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }

        // With no separator, lastIndexOf gives -1 and the whole string is returned: "a/b/c.jpg"
        // gives "c.jpg", and "c.jpg" stays "c.jpg".
        int pos = path.lastIndexOf(File.separator);
        String name = path.substring(pos + 1);
        return name;
    }

    public static void writeBytes(String path, byte[] data) {
        File fileForSave = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileForSave);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断 外部储存卡是否挂载
     */
    public static boolean isExternalStorageMounted() {
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static String getCompressPictureDir() {
        return new StringBuilder(getStylerRootDir()).append("CompressPicture")
                .append(File.separator).toString();
    }

    public static String getCachedImagePath(String url) {
        String fileName = getFileName(url);
        // A path ending in a separator yields an empty name, which is replaced by "a" so that a
        // hash can still be made.
        if (fileName.length() <= 0) {
            fileName = "a";
        }
        String hash = Md5Util.digestString(fileName);

        // The result is the cache folder, then a subfolder named by the hash's first character,
        // then the hash with ".fx" appended. Identical file names from different paths share one
        // entry.
        String path = new StringBuilder(getImageCacheDir()).append(
                hash.substring(0, 1).toLowerCase(Locale.getDefault()))
                .toString()
                + File.separator + hash;
        if (path == null) {
            path = "";
        } else {
            path += ".fx";
        }
        return path;
    }

    public static String getFileCacheDir() {
        return new StringBuilder(getStylerRootDir()).append("FileCache")
                .append(File.separator).toString();
    }

    public static boolean fileExists(String fileName) {
        if ((fileName == null) || fileName.equals(""))
            return false;
        return new File(fileName).exists();
    }

    public static String getLogDir() {
        return new StringBuilder(getStylerRootDir()).append("Log")
                .append(File.separator).toString();
    }

    /**
     * True when the path already exists, even as a plain file, or when mkdirs created it.
     */
    public static boolean ensureDir(String dir) {
        boolean result = true;
        File dir_file = new File(dir);
        if (!dir_file.exists()) {
            result = dir_file.mkdirs();
        }
        return result;
    }

    public static String getGifDir() {
        return new StringBuilder(getStylerRootDir()).append("gif")
                .append(File.separator).toString();
    }

    public static void createHashDirs(String root) {
        ensureDir(root);
        // Makes one subfolder for each character a–f and 0–9, the buckets that getCachedImagePath
        // chooses from.
        for (int i = 0; i < "abcdef0123456789".length(); i++) {
            ensureDir(root + File.separator
                    + "abcdef0123456789".charAt(i) + File.separator);
        }
    }

    public static String getImageCacheDir() {
        return new StringBuilder(getStylerRootDir()).append("ImageCache")
                .append(File.separator).toString();
    }

    public static String getMessageCacheDir() {
        return new StringBuilder(getStylerRootDir()).append("Message")
                .append(File.separator).toString();
    }

    public static String getMessageFilesDir() {
        return new StringBuilder(MyApplication.getInstance().getFilesDir().getPath())
                .append(File.separator).append("styler").append(File.separator)
                .append("Message").append(File.separator).toString();
    }

    public static String getLogFilesDir() {
        return new StringBuilder(MyApplication.getInstance().getFilesDir().getPath())
                .append(File.separator).append("styler").append(File.separator)
                .append("Log").append(File.separator).toString();
    }

    public static String getStylerRootDir() {
        return new StringBuilder(getStorageRoot()).append(File.separator)
                .append("styler").append(File.separator).toString();
    }

    public static String getStorageRoot() {
        String root;
        // if the SD card is not mounted, use app internal storage
        if (FileUtils.isExternalStorageMounted()) {
            File dataRoot = Environment.getExternalStorageDirectory();
            root = dataRoot.toString();
        } else {
            root = MyApplication.getInstance().getFilesDir().getPath();
        }
        return root;
    }

    public static String getTempImagePath() {
        // Named by the current millisecond, so two calls in the same millisecond give the same
        // path.
        return new StringBuilder(getTempDir())
                .append(System.currentTimeMillis()).append(".jpg").toString();
    }

    public static String getTempDir() {
        return new StringBuilder(getStylerRootDir()).append("Temp")
                .append(File.separator).toString();
    }

    public static String getVoiceCacheDir() {
        return new StringBuilder(getStylerRootDir()).append("VoiceCache")
                .append(File.separator).toString();
    }
}
