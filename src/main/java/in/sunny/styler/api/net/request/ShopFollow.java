/*
 * Sets the follow state of a shop for the logged-in user. getPath puts the key, user id, shop id
 * and state in the query string, so addParams sends no form fields and onParsed sets no data.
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

public class ShopFollow extends ApiRequest {

	private long shopId;
	private int state;
	/**
	 * flag is not sent to the server; callers read it back with getFlag.
	 */
	private int flag;

	public void setShopId(long shopId) {
		this.shopId = shopId;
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
				"%s/follow/shop_follow?_key=%s&userId=%s&shopId=%s&state=%d", baseUrl, Session.getInstance()
						.getKey(), Session.getInstance().getUserId(), String.valueOf(shopId), state);
	}

	/**
	 * Lets a handler tell which state this request asked for.
	 */
	public int getState(){
		return this.state;
	}
	
	public int getFlag(){
		return this.flag;
	}
}
