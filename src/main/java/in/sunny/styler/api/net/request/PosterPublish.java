/*
 * Publishes a poster with text content by posting the session key, user id, poster id and content
 * as form fields. On success the reply body itself becomes a Poster result.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.data.Poster;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [发布海报 post/post_publisher]
 * 
 */
public class PosterPublish extends ApiRequest {

	/**
	 * Sent as "-1" when setPosterId is never called.
	 */
	private long posterId = -1;

	public void setPosterId(long posterId) {
		this.posterId = posterId;
	}

	private String content;

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {
		// For any status other than 1, no data is set on the response. On success the whole reply
		// object, not a nested field, is handed to Poster.
		if (body.getInt("status") == 1) {
			out.setData(new Poster(body));
		}
	}

	@Override
	public void addParams(List<NameValuePair> attrs) {
		attrs.add(new BasicNameValuePair("_key", Session.getInstance().getKey()));
		attrs.add(new BasicNameValuePair("userId", String.valueOf(Session.getInstance().getUserId())));
		attrs.add(new BasicNameValuePair("posterId", String.valueOf(posterId)));
		// content stays null until setContent is called.
		attrs.add(new BasicNameValuePair("content", content));
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String getPath() {
		return String.format(Locale.getDefault(), "%s/post/post_publisher", baseUrl);
	}
}
