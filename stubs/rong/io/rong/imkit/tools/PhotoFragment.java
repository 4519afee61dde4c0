// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imkit.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows one picture. A remote one is fetched into the cache first; the listener then gets the local
 * file it can be saved from.
 */
public class PhotoFragment extends Fragment {

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }

    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        return imageView;
    }

    public void setPhoto(final Uri uri, final PhotoDownloadListener listener) {
        if ("file".equals(uri.getScheme())) {
            show(uri, listener);
            return;
        }
        final File file = new File(getActivity().getCacheDir(), "photo_" + Integer.toHexString(uri.toString().hashCode()));
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                final boolean fetched = fetch(uri, file);
                handler.post(new Runnable() {
                    public void run() {
                        if (fetched) {
                            show(Uri.fromFile(file), listener);
                        } else {
                            listener.onDownloadError();
                        }
                    }
                });
            }
        }).start();
    }

    private void show(Uri local, PhotoDownloadListener listener) {
        Bitmap bitmap = BitmapFactory.decodeFile(local.getPath());
        if (bitmap == null) {
            listener.onDownloadError();
        } else {
            imageView.setImageBitmap(bitmap);
            listener.onDownloaded(local);
        }
    }

    private static boolean fetch(Uri uri, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (connection.getResponseCode() != 200) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
