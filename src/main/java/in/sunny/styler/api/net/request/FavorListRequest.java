/*
 * Fetches one page of a user's favored items and turns each entry of the reply's list into a Favor
 * held in a DataHolder. getPath builds the query from the session plus the offset, userId and
 * length set beforehand. onParsed then moves offset forward by the number of entries received, so
 * calling getPath again on the same instance asks for the next page. When the reply status is 1,
 * the raw body is also saved under a fixed cache name.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.cache.FileStorage;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.data.DataHolder;
import in.sunny.styler.api.data.Favor;
import in.sunny.styler.api.data.Session;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorListRequest extends ApiRequest {
	private int offset;
	private int length;
	private String userId;

	@Override
	public void onParsed(ApiResponse result, JSONObject response)
			throws JSONException {
		DataHolder collection = new DataHolder();

		// A reply with no list array counts as an empty page, so offset stays where it was.
		JSONArray array = response.optJSONArray("list");
		if (array == null) {
			array = new JSONArray();
		}
		for (int i = 0; i < array.length(); ++i) {
			Favor favor = new Favor((JSONObject) array.opt(i));
			collection.getItems().add(favor);
		}

		// Example: length 20 with 20 entries back moves offset from 0 to 20 and sets enabled true;
		// 7 entries move it to 7 and leave enabled false.
		offset += array.length();
		collection.setEnabled(array.length() == length);
		result.setData(collection);

		// The cache name is the same for every offset and user.
		if (result.getStatus() == 1){
			FileStorage.getInstance().save("userfavor", result.getBody().getBytes());
		}
	}

	@Override
	public void addParams(List<NameValuePair> nameValuePairs) {
		// No additional parameters required
	}

	@Override
	public String getPath() {

		String s = "";
		// An empty session key yields an empty path; a userId never set is formatted as the text
		// null.
		if (Session.getInstance().getKey().length() > 0)

			s = String
					.format(Locale.getDefault(), "%s/favor/user_favor_list?myId=%s&userId=%s&offset=%s&length=%d",
							ApiRequest.baseUrl, Session.getInstance().getUserId(),
							String.valueOf(this.userId), Integer
									.valueOf(offset), Integer.valueOf(length));
		return s;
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
