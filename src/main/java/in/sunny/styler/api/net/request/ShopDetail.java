/*
 * Loads one shop's details. getPath carries the session key, the user's id as myId, the shop id
 * and the shop key in the query string. onParsed builds a Shop from the first element of the
 * reply's "list" array.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.data.Shop;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [获取商家或店铺详情 shop/shop_detail]
 * 
 */
public class ShopDetail extends ApiRequest {

	private long shopId;
	private String shopKey;

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {

		JSONArray array = body.optJSONArray("list");
		// Only the first element of "list" is read; any further elements are ignored.
		out.setData(new Shop((JSONObject) array.opt(0)));
	}

	@Override
	public void addParams(List<NameValuePair> attrs) {
	}

	public void setShopKey(String key){
		// A null key is stored as an empty string, so the query never carries the text "null" from
		// this setter.
		shopKey = key == null ? "" : key;
	}
	@Override
	public String getPath() {
		return String.format(Locale.getDefault(),
				"%s/shop/shop_detail?_key=%s&myId=%d&shopId=%d&shopKey=%s", baseUrl, Session
						.getInstance().getKey(), Session.getInstance().getUserId(), shopId, shopKey);
	}

}
