/*
 * Serves two calls on one shop-comment endpoint, chosen by mode. In mode 0 it fetches a page of
 * comments, records the total count, advances offset and saves the raw reply to FileStorage under
 * "resComment". In mode 1 it posts a comment through addParams and parses the reply as the new
 * ShopComment. getPath sends offset, length, shopId and mode in the query in both cases, so mode
 * must be set before the request is built.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.data.DataHolder;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.data.ShopComment;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.cache.FileStorage;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [店铺评论接口 shop/shop_comment]
 * 
 */
public class ShopCommentList extends ApiRequest {

	private int offset;
	private int length;
	/**
	 * Mode 0 lists comments and mode 1 posts one. onParsed sets no data for any other value.
	 */
	private int mode = 0;
	private long shopId;
	private long atUserId;
	private String content;
	// 总数，只有mode为0时才有
	private int totalCount;

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {
		if (mode == 0) {

			// A missing "totalcount" yields 0.
			this.totalCount = body.optInt("totalcount", 0);

			DataHolder<ShopComment> holder = new DataHolder<ShopComment>();

			JSONArray array = body.optJSONArray("list");
			if (array == null) {
				array = new JSONArray();
			}
			for (int i = 0; i < array.length(); i += 1) {

				ShopComment data = new ShopComment((JSONObject) array.opt(i));
				holder.getItems().add(data);
			}
			// Advancing offset by the number of items received lets the same object fetch the next
			// page. For example, offset 0 with 15 items becomes 15.
			offset += array.length();
			// Only a full page, where the item count equals length, signals that more may follow.
			holder.setEnabled(array.length() == length ? true : false);
			out.setData(holder);

			// Only a successful reply is cached. Its status is read from out, not from body.
			if (out.getStatus() == 1) {
				FileStorage.getInstance().save("resComment", out.getBody().getBytes());
			}
		} else if (mode == 1) {
			// The posted comment is now in the server's list, so the next page starts one later.
			offset += 1;
			out.setData(new ShopComment(body));
		}
	}

	@Override
	public void addParams(List<NameValuePair> attrs) {
		attrs.add(new BasicNameValuePair("_key", Session.getInstance().getKey()));
		attrs.add(new BasicNameValuePair("userId", String.valueOf(Session.getInstance().getUserId())));
		attrs.add(new BasicNameValuePair("shopId", String.valueOf(shopId)));
		attrs.add(new BasicNameValuePair("content", content));
		// atUserId is sent as "0" if it was never set.
		attrs.add(new BasicNameValuePair("atUserId", String.valueOf(atUserId)));
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setAtUserId(long atUserId) {
		this.atUserId = atUserId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public String getPath() {
		return String.format(Locale.getDefault(),
				"%s/shop/shop_comment?_key=%s&offset=%s&length=%d&shopId=%d&mode=%d", baseUrl, Session
						.getInstance().getKey(), offset, length, shopId, mode);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return this.mode;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return this.totalCount;
	}
}
