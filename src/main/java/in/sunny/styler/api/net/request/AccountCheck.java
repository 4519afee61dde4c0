/*
 * Checks whether an account name can still be registered. getPath URL-encodes the account into the
 * query string, and onParsed turns the server's integer "valid" field into a Boolean result.
 */
package in.sunny.styler.api.net.request;

import android.net.Uri;

import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [检查账号是否可用]
 * valid	INT	1、帐号可注册；0、账号已存在
 * 
 */
public class AccountCheck extends ApiRequest {

	private String account;

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {
		// Any nonzero "valid" becomes true and 0 becomes false; a missing field throws
		// JSONException.
		out.setData(body.getInt("valid") == 0 ? false : true);
	}

	@Override
	public void addParams(List attrs) {
		// no params
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	public String getPath() {
		return String.format(Locale.getDefault(), "%s/user/account_check?account=%s", baseUrl, Uri.encode(this.account));
	}

	public String getAccount() {
		return account;
	}
}
