/*
 * Lets the user preview a picture and hand either it or a smaller copy back to the calling
 * activity. On start, a source over the size threshold is compressed in the background at quality
 * 90 into an 800-pixel box while a progress dialog shows. The preview and mode label then report
 * the result. On confirm, a checked mode label returns that copy, while an unchecked one on a
 * large source first re-compresses at quality 75 into the outputSize box and then returns. Both
 * tasks write to one file named from the MD5 digest of the source path, and both set outputPath
 * through showResult.
 */
package in.sunny.styler.widget.compressImage;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import in.sunny.styler.R;
import in.sunny.styler.api.c.BitmapUtils;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.ui.base.activity.BaseActivity;
import in.sunny.styler.utils.Logger;
import android.text.TextUtils;
import in.sunny.styler.widget.MixedTextDrawView;
import in.sunny.styler.widget.hash.md5.Md5Util;

import java.io.File;

public class CompressImageActivity extends BaseActivity {

    private ImageView previewImage;
    private String sourcePath;
    private String outputPath;
    /**
     * Compared with the whole kilobytes from fileSizeKb, so a file must reach 101 KB (103424
     * bytes) to be compressed.
     */
    private final int sizeThresholdKb = 100;
    private Logger logger = new Logger(this.getClass().getSimpleName());

    MixedTextDrawView modeView;
    private int hdSize = 800;
    /**
     * Box for the confirm-time compression; the caller's "outputX" extra replaces it when given.
     */
    private int outputSize = 600;

    /**
     * Set in onCreate from the size check and read on confirm to decide whether the unchecked mode
     * needs a fresh compression.
     */
    private boolean needsCompression = false;

    /**
     * Rounds down, so 150000 bytes gives 146, and a missing file gives 0, which keeps it under the
     * threshold.
     */
    private int fileSizeKb(final String path) {
        File file = new File(path);
        return file.exists() ? (int) (file.length() / 1024) : 0;
    }

    private void finishWithResult(final String path) {
        Intent intent = new Intent();
        intent.putExtra("outputPath", path);
        // The caller reads the chosen file from the "outputPath" extra.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs on confirm with the mode label unchecked; the result is returned only after showResult
     * has moved outputPath to it.
     */
    private class CompressTask extends AsyncTask<Integer, Integer, String> {

        protected String compressToFile(Integer... quality) {
            String path = null;
            try {
                // Targets the same file as the dialog task, since both name it from the source
                // path's digest.
                path = FileUtils.getCompressPictureDir() + Md5Util.digestString(sourcePath);
                File file = new File(path);
                file.deleteOnExit();
                if (BitmapUtils.compressAndSave(file, BitmapFactory.decodeFile(sourcePath), outputSize, outputSize, quality[0]) == null) {
                    path = null;
                }
            } catch (Exception e) {
                logger.warn(e);
                path = null;
            }
            // The original is returned when the path was never built or the picture could not be
            // decoded or written.
            return TextUtils.isEmpty(path) ? sourcePath : path; // 创建文件失败，使用原图
        }

        @Override
        protected String doInBackground(Integer... params) {
            return compressToFile(params);
        }

        @Override
        protected void onPostExecute(final String result) {
            showResult(result);
            finishWithResult(outputPath);
        }
    }

    /**
     * Runs once from onCreate for large sources and leaves its result on screen until the user
     * confirms.
     */
    private class CompressWithDialogTask extends AsyncTask<Integer, Integer, String> {

        protected String compressToFile(Integer... quality) {
            String path = null;
            try {
                path = FileUtils.getCompressPictureDir();
                File file = new File(path);
                // Makes the cache directory when that path is not a file, before the name is
                // appended.
                if (!file.isFile()) {
                    file.mkdirs();
                }
                path += Md5Util.digestString(sourcePath);
                file = new File(path);
                // A copy left by an earlier run on the same source is removed before writing.
                if (file.exists()) {
                    file.delete();
                }
                if (BitmapUtils.compressAndSave(file, BitmapFactory.decodeFile(sourcePath), hdSize, hdSize, quality[0]) == null) { // 保存
                    path = null;
                }
            } catch (Exception e) {
                logger.warn(e);
                path = null;
            }
            // Null when the picture could not be decoded or written; showResult then falls back to
            // the original.
            return path;
        }

        @Override
        protected String doInBackground(Integer... params) {
            return compressToFile(params);
        }

        @Override
        protected void onPostExecute(final String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(R.string.msg_handling);
            progressDialog.show();
        }
    }

    /**
     * Called from both tasks' onPostExecute, though only the dialog task shows the dialog
     * dismissed here.
     */
    protected void showResult(final String path) {
        progressDialog.dismiss();
        if (path == null) {
            outputPath = sourcePath;
            previewImage.setImageBitmap(BitmapFactory.decodeFile(sourcePath));
        } else {
            outputPath = path;
            // For example, a 146 KB result shows the HD text followed by "146k".
            modeView.setText(String.format(loadString(R.string.image_mode_HD) + "%sk", fileSizeKb(path)));
            previewImage.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    protected void onNavigationClick() {
        // Checked keeps whatever outputPath holds, either the HD copy or the original when it was
        // small or compression failed.
        if(modeView.isChecked()) {
            finishWithResult(outputPath);
        }else if(needsCompression) {
            // The activity finishes only once this task completes.
            new CompressTask().execute(75);
        }else {
            finishWithResult(sourcePath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress_image);
        navigationBar.setTitle(getString(R.string.picture));
        previewImage = (ImageView) findViewById(R.id.CropImageView);

        Intent data = getIntent();
        sourcePath = data.getStringExtra("fromPath");
        outputPath = data.getStringExtra("outputPath");
        outputSize = data.getIntExtra("outputX", outputSize);

        modeView = (MixedTextDrawView) findViewById(R.id.compress_mode);
        modeView.setText(R.string.image_mode_HD);
        modeView.setChecked(false);
        modeView.setOnClickListener(new ModeClickListener(this));

        final int hdSizeKb = fileSizeKb(sourcePath);
        if (hdSizeKb > sizeThresholdKb) {
            needsCompression = true;
            new CompressWithDialogTask().execute(90); // 开一个异步任务
        } else {
            needsCompression = false;
            // Small sources are returned unchanged, so the label shows their own size.
            outputPath = sourcePath;
            modeView.setText(String.format(loadString(R.string.image_mode_HD) + "%sk", hdSizeKb));
            previewImage.setImageBitmap(BitmapFactory.decodeFile(sourcePath));
        }
        super.setNavigationButton(getString(R.string.ok), null);
    }
}
