/*
 * Fetches basic info for a batch of users and keeps it in a process-wide map backed by per-user
 * files. Callers queue ids with addPendingId, and getPath joins them into one "params" value.
 * onParsed stores each returned user both in the map and in FileStorage. getCachedUserInfo reads
 * the map first and falls back to the stored file, filling the map on a hit.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.data.Session;
import in.sunny.styler.api.data.UserBaseInfo;
import in.sunny.styler.api.data.UserInfoResponse;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.cache.FileStorage;
import in.sunny.styler.api.c.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [获取用户基本信息 user/user_basic_info2]
 */
public class UserInfoList extends ApiRequest {

	/**
	 * Shared by all instances and wrapped with synchronizedMap, so single get and put calls from
	 * different threads do not interleave.
	 */
	private static Map<String, UserBaseInfo> userInfoCache = null;

	static {
		userInfoCache = Collections.synchronizedMap(new HashMap<String, UserBaseInfo>());
	}

	/**
	 * Held in a set, so an id added twice is sent once.
	 */
	private Set<String> pendingIds = new HashSet<String>();

	public static UserBaseInfo getCachedUserInfo(String userId) {
		// Once the map holds more than 500 entries, for example 501, it is emptied entirely before
		// the lookup.
		if (userInfoCache.size() > 500) {
			userInfoCache.clear();
		}
		UserBaseInfo val = userInfoCache.get(userId);
		if (val == null) {
			try {
				byte[] data = FileStorage.getInstance().load(fileNameFor(userId));
				if (data != null) {
					// A file hit is put back in the map, so later lookups skip the file read. A
					// load or parse failure is only printed, and null is returned.
					val = JsonUtils.safeFromJson(new String(data), UserBaseInfo.class);
					userInfoCache.put(userId, val);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return val;
	}

	private static String fileNameFor(String userId) {
		// The id is parsed as a long, so a non-numeric id throws NumberFormatException. For
		// example, "42" gives basic_userinfo_42.dat.
		return String.format(Locale.getDefault(), "basic_userinfo_%s.dat", Long.valueOf(userId));
	}

	@Override
	public void onParsed(ApiResponse out, JSONObject body) throws JSONException {
		if (out.getStatus() == 1) {
			UserInfoResponse response = new UserInfoResponse(body);
			for (UserBaseInfo value : response.getUsers()) {
				
				// Each user's getKey() is both the map key and the basis of its file name.
				userInfoCache.put(value.getKey(), value);
				String json = JsonUtils.toJson(value);
				FileStorage.getInstance().save(fileNameFor(value.getKey()), json.getBytes());
			}
		}
	}

	@Override
	public void addParams(List<NameValuePair> attrs) {
		// nothing to do
	}

	public void addPendingId(String id) {
		pendingIds.add(id);
	}

	@Override
	public String getPath() {
		List<String> ids = new ArrayList<String>();
		for (String id : pendingIds) {
			StringBuilder sb = new StringBuilder();
			sb.append(id);

			getCachedUserInfo(id);
			
			// Each entry is the id followed by three zeros, for example "42,0,0,0".
			sb.append(',').append(0);
			sb.append(',').append(0);
			sb.append(',').append(0);
			
			ids.add(sb.toString());
		}

		StringBuilder allIds = new StringBuilder();
		if (!ids.isEmpty()) {
			allIds.append(ids.get(0));
		}
		// Entries are separated by ';', so ids 1 and 2 give "1,0,0,0;2,0,0,0". The order follows
		// HashSet iteration, not insertion order.
		for (int i = 1; i < ids.size(); i += 1) {
			allIds.append(';').append(ids.get(i));
		}
		return String.format(Locale.getDefault(), "%s/user/user_basic_info2?_key=%s&params=%s",
				baseUrl,
				Session.getInstance().getKey(),
				allIds.toString());
	}

}
