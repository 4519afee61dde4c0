/*
 * Shows a chat picture full screen in the IM kit's PhotoFragment and, when the save button is
 * pressed, copies the downloaded file into the public pictures folder. The activity is handed to
 * the PhotoDownloadReceiver given to the fragment, and the save button does nothing while
 * downloadedUri is null.
 */
package in.sunny.styler.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import in.sunny.styler.R;
import in.sunny.styler.api.c.FileUtils;
import in.sunny.styler.ui.base.activity.BaseActivity;
import in.sunny.styler.utils.AppHelper;

import io.rong.imkit.tools.PhotoFragment;

import java.io.File;

/**
 * Shows the picture of an image message ("photo") and saves it to the pictures folder once it has
 * been downloaded.
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-visible, so code in this package can set it.
     */
    Uri downloadedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        navigationBar.setBackBtn("", this);
        navigationBar.setRightRightBtnText(getString(R.string.save), this);
        PhotoFragment fragment = (PhotoFragment) getSupportFragmentManager().findFragmentById(R.id.photo);
        fragment.setPhoto((Uri) getIntent().getParcelableExtra("photo"), new PhotoDownloadReceiver(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navi_back_btn) {
            onBackPressed();
        } else if (downloadedUri != null) {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            FileUtils.ensureDir(folder.getPath());
            // The copy is named after the downloaded file's last path segment plus .jpg, so the
            // same picture always maps to the same name.
            File saved = new File(folder, downloadedUri.getLastPathSegment() + ".jpg");
            FileUtils.writeBytes(saved.getPath(), FileUtils.readBytes(downloadedUri.getPath()));
            AppHelper.showToast(this, getString(R.string.msg_photo_saved) + saved.getPath());
        }
    }
}
