/*
 * Parses the reply's users into UserBaseInfo objects, keeping list order.
 */
package in.sunny.styler.api.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users of a user_basic_info2 reply, from its "list".
 */
public class UserInfoResponse {
    private List<UserBaseInfo> users = new ArrayList<UserBaseInfo>();

    public UserInfoResponse(JSONObject obj) throws JSONException {
        // Throws JSONException when "list" is missing or is not an array, and the loop throws when
        // an element is not an object.
        JSONArray list = obj.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            users.add(new UserBaseInfo(list.getJSONObject(i)));
        }
    }

    public List<UserBaseInfo> getUsers() {
        return users;
    }
}
