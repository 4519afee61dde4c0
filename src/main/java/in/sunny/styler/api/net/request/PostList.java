/*
 * Fetches one page of posters. getPath puts the session key, user id, offset and length in the
 * query string. onParsed builds a DataHolder of Poster items from "list" and advances offset, so
 * the same object can then request the next page.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.data.DataHolder;
import in.sunny.styler.api.data.Poster;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [获取海报列表 post/post_list]
 * 
 */
public class PostList extends ApiRequest {

	private int offset;

	private int length;

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {

		DataHolder<Poster> holder = new DataHolder<Poster>();

		JSONArray array = body.optJSONArray("list");
		// A missing or non-array "list" is handled as zero items, giving an empty holder.
		if (array == null) {
			array = new JSONArray();
		}
		for (int i = 0; i < array.length(); i += 1) {

			Poster data = new Poster((JSONObject) array.opt(i));
			holder.getItems().add(data);
		}
		// For example, an offset of 20 with 10 items returned makes the next request start at 30.
		offset += array.length();
		// More pages are assumed only when a full page came back. With length 10, receiving 10
		// items enables it and receiving 7 does not.
		holder.setEnabled(array.length() == length ? true : false);
		out.setData(holder);
	}

	@Override
	public void addParams(List<NameValuePair> attrs) {
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public String getPath() {
		return String.format(Locale.getDefault(),
				"%s/post/post_list?_key=%s&userId=%s&offset=%s&length=%d", baseUrl, Session.getInstance()
						.getKey(), Session.getInstance().getUserId(), offset, length);
	}

}
