/*
 * Sets the watch state of a poster for the logged-in user. Every value travels in the query string
 * built by getPath, so addParams adds nothing and onParsed sets no data.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [关注海报 watch/post_watch]
 * 
 */
public class PostWatch extends ApiRequest {

	private long postId;
	private int state;
	/**
	 * flag is never sent to the server; it is kept only so callers can read it back through
	 * getFlag.
	 */
	private int flag;

	public void setPostId(long postId) {
		this.postId = postId;
	}

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {
	}

	@Override
	public void addParams(List<NameValuePair> attrs) {
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public String getPath() {
		return String.format(Locale.getDefault(),
				"%s/watch/post_watch?_key=%s&userId=%s&postId=%s&state=%d", baseUrl, Session.getInstance()
						.getKey(), Session.getInstance().getUserId(), String.valueOf(postId), state);
	}

	/**
	 * Lets a response handler see which state this request sent.
	 */
	public int getState(){
		return this.state;
	}
	
	public int getFlag(){
		return this.flag;
	}
}
