/*
 * Registers a new account. Device details (Android ID, language, OS release and model) are read
 * once, when the object is created. addParams posts them with the account, the digested password,
 * the nick, the avatar file id and an optional email. onParsed stores the reply's status as the
 * session level; on status 1 it loads the user into the shared Session and keeps the Rong token
 * and code for getRongToken and getRongCode.
 */
package in.sunny.styler.api.net.request;

import android.os.Build;
import android.provider.Settings;

import in.sunny.styler.MyApplication;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.widget.hash.md5.Md5Util;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * [用户注册接口 user/user_register]
 * 
 */
public class UserRegister extends ApiRequest implements Serializable {

	private String avatarFid;
	private String account;
	private String password;
	private String nick;

	/**
	 * Field initialisers run at construction, so MyApplication.getInstance() must already be
	 * available when this request is created.
	 */
	private String deviceCode = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	private String language = Locale.getDefault().getLanguage();
	private String sysVersion = Build.VERSION.RELEASE;
	private String deviceModel = Build.MODEL;

	private String email;

	private String rongToken;
	private String rongCode;

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {

		// The session level is overwritten with whatever status comes back, including a failure
		// status.
		Session.getInstance().setLevel(body.getInt("status"));
		if (Session.getInstance().getLevel() == 1) {
			Session.getInstance().parseInfo(body);

			// optString yields an empty string when a field is absent.
			rongToken = body.optString("rongtoken");
			rongCode = body.optString("rongcode");
		}
		// The shared Session is the result in every case, and callers check its level to tell
		// whether registration succeeded.
		out.setData(Session.getInstance());

	}

	@Override
	public void addParams(List attrs) {
		attrs.add(new BasicNameValuePair("account", account));
		// Only the value from Md5Util.digestString is posted; getPassword still returns the plain
		// value given to setPassword.
		attrs.add(new BasicNameValuePair("password", Md5Util.digestString(password)));
		attrs.add(new BasicNameValuePair("nick", nick));
		attrs.add(new BasicNameValuePair("avatar_fid", avatarFid));
		attrs.add(new BasicNameValuePair("device_code", deviceCode));
		attrs.add(new BasicNameValuePair("language", language));
		attrs.add(new BasicNameValuePair("sys_version", sysVersion));
		attrs.add(new BasicNameValuePair("device_model", deviceModel));
		// The email field is left out entirely when null rather than sent empty.
		if (email != null) {
			attrs.add(new BasicNameValuePair("email", this.email));
		}
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAvatarFid(String avatarFid) {
		this.avatarFid = avatarFid;
	}

	@Override
	public String getPath() {
		return String.format(Locale.getDefault(), "%s/user/user_register", baseUrl);
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAccount() {
		return this.account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	public String getRongToken() {
		return this.rongToken;
	}

	public String getRongCode() {
		return this.rongCode;
	}
}
