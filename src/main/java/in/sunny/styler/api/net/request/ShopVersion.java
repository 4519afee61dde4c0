/*
 * Asks for app update information using the session key in the query string. The whole reply body
 * is handed to AppUpdateInfo as the result, and no form fields are sent.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.data.AppUpdateInfo;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [获取版本更新信息 apk/shopversion]
 * 
 */
public class ShopVersion extends ApiRequest {

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {
		// The result is built without checking the reply's status.
		out.setData(new AppUpdateInfo(body));
	}

	@Override
	public void addParams(List<NameValuePair> attrs) {
	}

	@Override
	public String getPath() {
		return String.format(Locale.getDefault(),
				"%s/apk/shopversion?_key=%s", baseUrl, Session.getInstance().getKey());
	}

}
