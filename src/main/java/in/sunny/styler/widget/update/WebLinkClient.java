/*
 * Keeps every link clicked in a WebView loading inside that same WebView instead of handing it
 * off.
 */
package in.sunny.styler.widget.update;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebLinkClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
