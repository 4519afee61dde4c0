/*
 * Signs a user in by posting the account, the password passed through Md5Util.digestString and any
 * optional device details, then records the outcome in the shared Session. onParsed stores the
 * reply's status as the session level. Levels 1 and 2 keep the rongtoken and rongcode on this
 * request and load the user info into the session; any other level logs the session out. Either
 * way the session itself becomes the result's data. Account and password need to be set before
 * addParams runs.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.widget.hash.md5.Md5Util;
import in.sunny.styler.api.data.Session;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends ApiRequest {
    private String account;
    private String password;
    private String deviceCode; // 機種コード
    private String rongToken;
    private String rongCode;
    private String language; // 言語
    private String sysVersion; // OSバージョン
    private String deviceModel; // 機種情報
    private String phone; // 電話番号
    private String code; // コード

    @Override
    public void onParsed(ApiResponse result, JSONObject response)
            throws JSONException {

        // getInt throws when status is missing or not numeric, so such a reply changes neither the
        // session nor the tokens.
        Session.getInstance().setLevel(response.getInt("status"));
        if (Session.getInstance().getLevel() == 1
                || Session.getInstance().getLevel() == 2) {
            // optString gives an empty string for an absent key, so after a successful login these
            // getters return "" rather than null.
            this.rongToken = response.optString("rongtoken");
            this.rongCode = response.optString("rongcode");
            Session.getInstance().parseInfo(response);
        } else {
            // Logout
            Session.getInstance().logout();
        }

        result.setData(Session.getInstance());
    }

    @Override
    public void addParams(List nameValuePairs) {
        // Add credentials
        nameValuePairs.add(new BasicNameValuePair("account", account));
        // Only the digest of the password is posted, never the text as typed.
        nameValuePairs.add(new BasicNameValuePair("password", Md5Util
                .digestString(password)));

        // Each optional field is added only when non-null; an empty string is still sent.
        if (deviceCode != null) {
            nameValuePairs.add(new BasicNameValuePair("device_code",
                    deviceCode));
        }

        if (language != null) {
            nameValuePairs.add(new BasicNameValuePair("language", language));
        }

        if (sysVersion != null) {
            nameValuePairs
                    .add(new BasicNameValuePair("sys_version", sysVersion));
        }

        if (deviceModel != null) {
            nameValuePairs.add(new BasicNameValuePair("device_model",
                    deviceModel));
        }

        if (phone != null) {
            nameValuePairs.add(new BasicNameValuePair("phone", phone));
        }

        if (code != null) {
            nameValuePairs.add(new BasicNameValuePair("code", code));
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getPath() {
        // The path carries no key; the credentials travel in the posted parameters.
        return String.format("%s/user/user_login", ApiRequest.baseUrl);
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getRongToken() {
        return rongToken;
    }
    public String getRongCode() {
        return rongCode;
    }

}
