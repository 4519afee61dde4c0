/*
 * Loads a user's profile space. getPath asks for the user id held by the request together with the
 * key set through setKey. On status 1, onParsed wraps the reply in a UserResponse and writes the
 * raw body to a cache file named after that user. userId starts at 0 and changes only when a reply
 * names a user.
 */
package in.sunny.styler.api.net.request;

import in.sunny.styler.api.cache.FileStorage;
import in.sunny.styler.api.http.ApiRequest;
import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.data.UserResponse;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceInfoRequest extends ApiRequest {
    private long userId;
    private String key;

    /**
     * Example: user id 42 gives spaceinfo_42.dat. The id is read at save time, so it is the one
     * just parsed.
     */
    private String getCacheFileName() {
        return String.format(Locale.getDefault(), "spaceinfo_%d.dat",
                this.userId);
    }

    @Override
    public void onParsed(ApiResponse result, JSONObject response)
            throws JSONException {
        // Any other status sets no data and writes no cache.
        if (result.getStatus() == 1) {
            result.setData(new UserResponse(response));
            // The reply names its user, whose id then names the cache file and the next request.
            if (((UserResponse) result.getData()).getUser() != null) {
                this.userId = ((UserResponse) result.getData()).getUser().getUserId();
            }

            FileStorage.getInstance().save(getCacheFileName(), result.getBody().getBytes());
        }
    }

    @Override
    public void addParams(List nameValuePairs) {
    }

    @Override
    public String getPath() {
        return String.format(Locale.getDefault(),
                "%s/user/user_space?_key=%s&user_id=%d", ApiRequest.baseUrl,
                this.key, this.userId);
    }

    public void setKey(String key) {
        this.key = key;
    }
}
