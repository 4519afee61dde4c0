/*
 * Sets the favourite state of a solution for the logged-in user. The key, user id, solution id and
 * state go in the query string, so no form fields are posted and no data is parsed.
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
 * [收藏 favor/solution_favor]
 * 
 */
public class SolutionFavor extends ApiRequest {

	/**
	 * Sent through String.valueOf; it is "0" if never set.
	 */
	private long solutionId;
	private int state;

	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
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

	@Override
	public String getPath() {
		return String.format(Locale.getDefault(),
				"%s/favor/solution_favor?_key=%s&userId=%s&solutionId=%s&state=%d", baseUrl, Session.getInstance()
						.getKey(), Session.getInstance().getUserId(), String.valueOf(solutionId), state);
	}

	/**
	 * Lets a response handler read back the state that was sent.
	 */
	public int getState(){
		return this.state;
	}
}
