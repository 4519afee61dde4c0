/*
 * Fetches a page of shops filtered by location, city, category, keyword and sort order, all sent
 * in the query string built by getPath. onParsed wraps the returned "list" entries as Shop objects
 * in a DataHolder. It then advances offset by their count, so the next call on the same object
 * requests the following page.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.data.DataHolder;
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
 * [获取店铺列表 shop/shop_list]
 * 
 */
public class ShopList extends ApiRequest {

	private double lng;
	private int length;
	/**
	 * The string fields start empty, so the query carries empty values rather than the text
	 * "null".
	 */
	private String keyword = "";
	private int sortOrder = 0;
	private double lat;
	private String citycode = "";
	private String catelogCode = "";
	private int offset;

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {

		DataHolder<Shop> holder = new DataHolder<Shop>();

		JSONArray array = body.optJSONArray("list");
		if (array == null) {
			// A missing "list" is handled as zero items.
			array = new JSONArray();
		}
		for (int i = 0; i < array.length(); i += 1) {

			Shop data = new Shop((JSONObject) array.opt(i));
			holder.getItems().add(data);
		}
		// For example, with length 20 and 20 shops returned, offset grows by 20 and more pages are
		// allowed. With 8 returned, offset grows by 8 and paging stops.
		offset += array.length();
		holder.setEnabled(array.length() == length ? true : false);
		out.setData(holder);
	}

	@Override
	public void addParams(List<NameValuePair> attrs) {
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * Formats with Locale.US, unlike the default locale used by the other requests in this
	 * package.
	 */
	@Override
	public String getPath() {
		// lat and lng use %f, which writes six decimal places with a dot whatever the device locale.
		return String
				.format(Locale.US,
						"%s/shop/shop_list?_key=%s&lat=%f&lng=%f&offset=%s&length=%d&citycode=%s&catelogcode=%s&sortorder=%d&keyword=%s",
						baseUrl, Session.getInstance().getKey(), lat, lng, offset, length, citycode,
						catelogCode, sortOrder, keyword);
	}

}
