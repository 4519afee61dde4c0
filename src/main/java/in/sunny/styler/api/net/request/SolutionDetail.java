/*
 * Loads either a poster or a solution through the shop_solution endpoint, with both ids sent in
 * the query string. If a poster id is set, onParsed reads the first entry of the "poster" array;
 * otherwise it reads the "solution" object.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.data.Poster;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.data.Solution;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [advice or solution]
 * 
 * 
 */
public class SolutionDetail extends ApiRequest {

	private String solutionId;
	/**
	 * Starts empty, which selects the solution branch in onParsed. Setting a non-empty id switches
	 * parsing to the poster branch.
	 */
	private String posterId = "";

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {
		// Nothing is parsed unless the status is 1. The solution branch also requires "solution"
		// to be a JSONObject, so an array or string there leaves no data set.
		if (out.getStatus() == 1) {
			// 判断是否为海报
			if (posterId != null && !posterId.equals("")) {// 海报
				if (!body.isNull("poster"))
					out.setData(new Poster((JSONObject) body.getJSONArray("poster").opt(0)));

			} else if (!body.isNull("solution") && body.get("solution").getClass().getName().equals("org.json.JSONObject"))
				out.setData(new Solution(body.getJSONObject("solution")));
		}
	}

	@Override
	public void addParams(List<NameValuePair> attrs) {
	}

	public void setSolutionId(String solutionId) {
		this.solutionId = solutionId;
	}

	public void setPosterId(String posterId) {
		this.posterId = posterId;
	}

	@Override
	public String getPath() {
		// With an empty session key the path is an empty string. Otherwise solutionId goes through
		// String.valueOf, so an unset id appears as "null" in the query.
		return Session.getInstance().getKey().length() > 0 ? String.format(
				Locale.getDefault(), "%s/solution/shop_solution?userId=%s&solutionId=%s&posterId=%s",
				baseUrl, Session.getInstance().getUserId(), String.valueOf(solutionId),
				String.valueOf(posterId)) : "";
	}

}
