/*
 * Submits a photos string for a shop or a poster. The type given to the constructor picks the
 * endpoint, and addParams posts the session key, user id, resource id and photos. The reply is not
 * turned into any data.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [提交店铺、海报照片 shop/photo_list、post/photo_list]
 * 
 */
public class PhotoList extends ApiRequest {

	private int type = -1;
	private long resId;

	/**
	 * Type 1 targets the shop endpoint and type 2 the poster endpoint, as chosen in getPath.
	 */
	public PhotoList(int type) {
		this.type = type;
	}

	public void setResId(long resId) {
		this.resId = resId;
	}

	private String photos;

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {
	}

	@Override
	public void addParams(List<NameValuePair> attrs) {
		attrs.add(new BasicNameValuePair("_key", Session.getInstance().getKey()));
		attrs.add(new BasicNameValuePair("userId", String.valueOf(Session.getInstance().getUserId())));
		// resId is sent as "0" if setResId was never called.
		attrs.add(new BasicNameValuePair("resId", String.valueOf(resId)));
		attrs.add(new BasicNameValuePair("photos", photos));
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	@Override
	public String getPath() {
		String url = "";
		// Any type other than 1 or 2 matches no case, so the method returns an empty path.
		switch (type) {
		case 1:
			url = String.format(Locale.getDefault(), "%s/shop/photo_list", baseUrl);
			break;
		case 2:
			url = String.format(Locale.getDefault(), "%s/post/photo_list", baseUrl);
			break;

		}
		return url;
	}
}
