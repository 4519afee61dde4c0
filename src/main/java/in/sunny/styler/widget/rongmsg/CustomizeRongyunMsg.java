/*
 * Carries a custom RongCloud message of kind "styler:watcher" holding text, a numeric type and
 * several ids. It is built either from a JSON byte payload, reading only the keys that are
 * present, or from a Parcel. encode turns it back into JSON bytes, and writeToParcel together with
 * the Parcel constructor lets it be rebuilt through CREATOR.
 */
package in.sunny.styler.widget.rongmsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imkit.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "styler:watcher", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CustomizeRongyunMsg extends MessageContent implements Parcelable {

	private String content;
	private String favorId;
	private String followId;
	private String posterId;
	private String solutionId;
	private String userId;
	private String watchId;
	private int type;

	public String getFollowId() {
		return followId;
	}

	public String getWatchId() {
		return watchId;
	}

	public String getPosterId() {
		return posterId;
	}

	public String getSolutionId() {
		return solutionId;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getFavorId() {
		return favorId;
	}

	public String getContent() {
		return content;
	}

	public static final Parcelable.Creator<CustomizeRongyunMsg> CREATOR = new CustomizeRongyunMsgCreator();

	/**
	 * Reads fields in exactly the order writeToParcel writes them (content, type, then the six
	 * ids); changing either side alone shifts every later value.
	 */
	public CustomizeRongyunMsg(Parcel in) {
		content = ParcelUtils.readFromParcel(in);
		type = ParcelUtils.readIntFromParcel(in);
		userId = ParcelUtils.readFromParcel(in);
		posterId = ParcelUtils.readFromParcel(in);
		solutionId = ParcelUtils.readFromParcel(in);
		favorId = ParcelUtils.readFromParcel(in);
		followId = ParcelUtils.readFromParcel(in);
		watchId = ParcelUtils.readFromParcel(in);

	}

	/**
	 * 构造函数
	 * 
	 * @param data
	 *            json
	 */
	public CustomizeRongyunMsg(byte[] data) {
		super(data);
		String jsonStr = null;
		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// Each key is read only when present, so absent keys leave strings null and type 0; a
			// payload that fails to parse is logged and leaves every field at its default.
			if (jsonObj.has("content"))
				content = jsonObj.optString("content");
			if (jsonObj.has("type"))
				type = jsonObj.optInt("type");
			if (jsonObj.has("userId"))
				userId = jsonObj.optString("userId");
			// The JSON key is "postId" while the field is posterId.
			if (jsonObj.has("postId"))
				posterId = jsonObj.optString("postId");
			if (jsonObj.has("solutionId"))
				solutionId = jsonObj.optString("solutionId");
			if (jsonObj.has("favorId"))
				favorId = jsonObj.optString("favorId");
			if (jsonObj.has("followId"))
				followId = jsonObj.optString("followId");
			if (jsonObj.has("watchId"))
				watchId = jsonObj.optString("watchId");
		} catch (JSONException e) {
			RLog.e(this, "JSONException", e.getMessage());
		}
	}

	@Override
	public byte[] encode() {
		// Only content is written, so decoding these bytes with the byte-array constructor yields
		// type 0 and null ids.
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("content", content);
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}

		try {
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must mirror the Parcel constructor.
		ParcelUtils.writeToParcel(dest, content);
		ParcelUtils.writeToParcel(dest, type);
		ParcelUtils.writeToParcel(dest, userId);
		ParcelUtils.writeToParcel(dest, posterId);
		ParcelUtils.writeToParcel(dest, solutionId);
		ParcelUtils.writeToParcel(dest, favorId);
		ParcelUtils.writeToParcel(dest, followId);
		ParcelUtils.writeToParcel(dest, watchId);
	}
}
