/*
 * Sends a new avatar for the logged-in user by posting the session key, user id and avatar as form
 * fields. On success it copies the returned avatar into the shared Session and any returned
 * rongtoken into AppPreferences.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.c.AppPreferences;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [更新用户头像 user/avatar_updater]
 * rongtoken	STRING	融云token
 * 
 */
public class AvatarUpdate extends ApiRequest {

	private String avatar = "";
	private String note = "";

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {
		// Only a status of 1 changes shared state. Each field is applied on its own, so a reply
		// carrying just one of them updates just that one.
		if (body.getInt("status") == 1) {
			if (body.has("avatar"))
				Session.getInstance().setAvatar(body.getString("avatar"));
			if (body.has("rongtoken"))
				AppPreferences.getInstance().setRongToken(body.getString("rongtoken"));
		}
	}

	@Override
	public void addParams(List<NameValuePair> attrs) {
		attrs.add(new BasicNameValuePair("_key", Session.getInstance().getKey()));
		attrs.add(new BasicNameValuePair("userId", String.valueOf(Session.getInstance().getUserId())));
		// avatar starts as an empty string, so "" is sent if setAvatar is never called.
		attrs.add(new BasicNameValuePair("avatar", avatar));
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public String getPath() {
		return String.format(Locale.getDefault(), "%s/user/avatar_updater", baseUrl);
	}

}
