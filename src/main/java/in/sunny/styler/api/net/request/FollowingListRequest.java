/*
 * Fetches one page of the accounts a user follows and turns each entry of the reply's list into a
 * Shop inside a DataHolder. getPath puts the session key and id, the paging window and the target
 * userId into the query. onParsed advances offset by the entries received, so reusing one instance
 * walks forward page by page. Nothing from this reply is cached.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.data.DataHolder;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.data.Shop;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*Following list of the given user*/
public class FollowingListRequest extends ApiRequest {
    private int offset;
    private int length;
    private String userId;

    @Override
    public void onParsed(ApiResponse result, JSONObject response)
            throws JSONException {
        DataHolder collection = new DataHolder();

        // A reply without a list array becomes an empty page and leaves offset unchanged.
        JSONArray array = response.optJSONArray("list");
        if (array == null) {
            array = new JSONArray();
        }
        for (int i = 0; i < array.length(); ++i) {
            Shop shop = new Shop((JSONObject) array.opt(i));
            collection.getItems().add(shop);
        }

        // Example: offset 30 and length 10 with 10 entries back moves offset to 40 and sets
        // enabled true; 4 entries move it to 34 and set enabled false.
        offset += array.length();
        collection.setEnabled(array.length() == length);
        result.setData(collection);
    }

    @Override
    public void addParams(List<NameValuePair> nameValuePairs) {
        // No additional parameters required
    }

    @Override
    public String getPath() {
        // The path is built whatever the session key holds, and a userId never set appears as the
        // text null.
        return String.format(Locale.getDefault(), "%s/follow/user_following_list?_key=%s&myId=%s&offset=%s&length=%s&userId=%s",
                ApiRequest.baseUrl,
                Session.getInstance().getKey(),
                Session.getInstance().getUserId(),
                String.valueOf(offset),
                String.valueOf(length),
                userId);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
