/*
 * Drives a photo flow keyed by request codes: takePhoto (256) or pickFromGallery (257) opens an
 * outside picker, handleResult passes that image to CompressImageActivity through startCrop (258),
 * and the 258 result yields the written file's path. The paths live in static fields between these
 * steps, so the calling Activity must route every onActivityResult to handleResult.
 * showSourceDialog lets the user pick camera or gallery.
 */
package in.sunny.styler.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import in.sunny.styler.MyApplication;
import in.sunny.styler.R;
import in.sunny.styler.adapter.DialogListAdapter;
import in.sunny.styler.api.c.BitmapUtils;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.widget.compressImage.CompressImageActivity;
import in.sunny.styler.widget.sheet.ActionSheet;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PhotoPicker {

    /**
     * Camera output path written by takePhoto and read back as the crop source when the 256 result
     * arrives.
     */
    private static String cameraPath = "";
    /**
     * Crop destination for steps 256 and 257, replaced by the crop screen's outputPath on 258.
     */
    private static String photoPath = "";

    /**
     * Takes resultCode before requestCode, the reverse of onActivityResult's order. Returns the
     * cropped file path only for an OK 258 result whose file exists, else an empty string.
     */
    public static String handleResult(int resultCode, int requestCode, Intent data, Activity context, ImageView imageChooser, boolean fixed) {
        String path = "";

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 256: // camera
                    // Both sources are cropped to a 600 by 600 target into a fresh temp image
                    // path.
                    photoPath = FileUtils.getTempImagePath();
                    Uri outputFromCameraUri = Uri.fromFile(new File(photoPath));
                    startCrop(context, Uri.fromFile(new File(cameraPath)), outputFromCameraUri, 600, 600, fixed);
                    break;
                case 257: // gallery
                    if (data != null && data.getData() != null) {
                        photoPath = FileUtils.getTempImagePath();
                        Uri outputFromGalleryUri = Uri.fromFile(new File(photoPath));
                        startCrop(context, data.getData(), outputFromGalleryUri, 600, 600, fixed);
                    }
                    break;
                case 258: // cropped
                    // The crop screen returns the file it wrote as "outputPath".
                    photoPath = data.getStringExtra("outputPath");
                    if (FileUtils.fileExists(photoPath)) {
                        if (imageChooser != null) {
                            byte[] resultBuffer = FileUtils.readBytes(photoPath);
                            Bitmap bitmap = BitmapUtils.decodeBitmap(resultBuffer);
                            imageChooser.setImageBitmap(bitmap);
                        }
                        path = photoPath;
                    }
                    break;
            }
        }
        // Cleared only when no cropped picture was set above.
        if (imageChooser != null && path.equals("")) {
            imageChooser.setImageResource(0);
        }
        return path;
    }

    public static void pickFromGallery(Activity context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Clears the picker from the task if the task is reset from the launcher.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setType("image/*");
        context.startActivityForResult(intent, 257);
    }

    /**
     * The source Uri is turned into a file path, and dest must be a file Uri because only its path
     * is passed on. The crop screen's result comes back with request code 258.
     */
    public static void startCrop(Activity context, final Uri source, final Uri dest, final int outputX, final int outputY, boolean fixed) {
        String fromPath = FileUtils.getPathFromUri(context, source);
        String outputPath = dest.getPath();
        Intent intent = new Intent();
        intent.setClass(MyApplication.getInstance(), CompressImageActivity.class);
        intent.putExtra("fromPath", fromPath);
        intent.putExtra("outputPath", outputPath);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("fixedAspectRatio", fixed);
        context.startActivityForResult(intent, 258);
    }

    private static boolean deleteFile(Uri file) {
        File out = new File(file.getPath());
        if (out.exists()) {

        }
        return out.delete();
    }

    public static void takePhoto(Activity context) {
        if (FileUtils.isExternalStorageMounted()) {
            // Recorded statically because the camera writes to this path and handleResult reads it
            // later.
            cameraPath = FileUtils.getTempImagePath();

            Uri outputFileUri = Uri.fromFile(new File(cameraPath));
            deleteFile(outputFileUri);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            context.startActivityForResult(intent, 256);
        } else {
            // Without mounted external storage, only a toast is shown and no camera is started.
            AppHelper.showNoIconToast(MyApplication.getInstance(), R.string.msg_not_sdcard_camera);
        }
    }

    public static void showSourceDialog(Activity activity) {
        ActionSheet actionSheet = new ActionSheet(activity);
        actionSheet.setTitle(R.string.selete_photos);
        final List<String> items = Arrays.asList(activity.getResources().getStringArray(R.array.publish_select_img_source));
        actionSheet.setAdapter(new DialogListAdapter(activity, items));
        // PhotoSourceListener maps index 0 to the camera and 1 to the gallery, so the string array
        // must list them in that order.
        actionSheet.setItemActionListener(new PhotoSourceListener(activity));
        actionSheet.show();
    }
}
