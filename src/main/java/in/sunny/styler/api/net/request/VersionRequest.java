/*
 * Asks the server for app update information with the session key in the query, and wraps the
 * whole reply in an AppUpdateInfo as the result's data, whatever its status.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.data.AppUpdateInfo;
import in.sunny.styler.api.data.Session;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionRequest extends ApiRequest {

	@Override
	public void onParsed(ApiResponse result, JSONObject response)
			throws JSONException {
		AppUpdateInfo info = new AppUpdateInfo(response);
		result.setData(info);
	}

	@Override
	public void addParams(List<NameValuePair> nameValuePairs) {
	}

	@Override
	public String getPath() {
		// The key is inserted as it is, so an empty key still produces a request.
		return String.format(Locale.getDefault(),
				"%s/apk/version?_key=%s", ApiRequest.baseUrl, Session.getInstance().getKey());
	}

}
