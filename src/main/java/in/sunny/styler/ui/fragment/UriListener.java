/*
 * One-method callback through which an implementer is handed a Uri.
 */
package in.sunny.styler.ui.fragment;

import android.net.Uri;

public interface UriListener {

    void onUriReceived(Uri uri);
}
