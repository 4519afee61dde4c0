/*
 * Sends a profile change for the signed-in user, posting the session key and user id plus
 * whichever of nick and avatar hold non-empty values. When the reply status is 1, onParsed copies
 * any returned avatar and nick into the Session and any returned rongtoken into AppPreferences.
 * The local state therefore follows what the server sent back. No data is placed on the result.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.data.Session;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoRequest extends ApiRequest {
    /**
     * An empty string means "leave unchanged": addParams omits a field still at "", so "" can
     * never be posted for it.
     */
    private String avatar = "";
    private String nick = "";

    @Override
    public void onParsed(ApiResponse result, JSONObject response)
            throws JSONException {

        // getInt throws when status is missing, which leaves the session and preferences
        // untouched; keys absent from the reply keep their old local values.
        int status = response.getInt("status");
        if (status == 1) {
            if (response.has("avatar")) {
                Session.getInstance().setAvatar(
                        response.getString("avatar"));
            }
            if (response.has("nick")) {
                Session.getInstance().setNick(
                        response.getString("nick"));
            }
            if (response.has("rongtoken")) {
                AppPreferences.getInstance().setRongToken(
                        response.getString("rongtoken"));
            }
        }
    }

    @Override
    public void addParams(List<NameValuePair> nameValuePairs) {
        // The key and user id go in the posted body here, not in the query string.
        nameValuePairs.add(new BasicNameValuePair("_key", Session.getInstance().getKey()));
        nameValuePairs.add(new BasicNameValuePair("userId", String.valueOf(Session.getInstance().getUserId())));
        if (!nick.equals("")) {
            nameValuePairs.add(new BasicNameValuePair("nick", nick));
        }
        if (!avatar.equals("")) {
            nameValuePairs.add(new BasicNameValuePair("avatar", avatar));
        }
    }

    @Override
    public String getPath() {
        return String.format(Locale.getDefault(), "%s/user/update_user_info",
                ApiRequest.baseUrl);
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }
}
