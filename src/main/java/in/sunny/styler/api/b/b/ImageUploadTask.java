/*
 * Uploads an image as one of three kinds, each to its own endpoint, and turns a successful reply
 * into file information. The multipart sending comes from UploadTask; this class only supplies the
 * target path and parses the reply.
 */
package in.sunny.styler.api.b.b;

import in.sunny.styler.api.http.ApiResponse;
import in.sunny.styler.api.data.FileInfo;
import in.sunny.styler.api.data.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadTask extends UploadTask {
    /**
     * Set at construction: 0 is avatar, 1 is shop photo, 2 is post photo. Any other value,
     * including this -1 default, makes getPath return an empty string.
     */
    private int photoType = -1;
    private long shopId;

    public ImageUploadTask(int type) {
        photoType = type;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    @Override
    public void onParsed(ApiResponse response, JSONObject jo)
            throws JSONException {
        // getInt throws JSONException when status is absent. Any value other than 1 leaves the
        // response without data.
        int status = jo.getInt("status");
        if (status == 1) {
            FileInfo data = new FileInfo(jo);
            response.setData(data);
        }
    }

    @Override
    public String getPath() {
        String path = "";
        switch (photoType) {
        case 0:
            path = String.format("%s/user/avatar_uploader", baseUrl);
            break;

        case 1:
            // shopId is 0 here unless setShopId ran before the request was built.
            path = String.format("%s/shop/photo_uploader?shopId=%s", baseUrl,
                    shopId);
            break;

        case 2:
            path = String.format("%s/post/photo_uploader?_key=%s", uploadUrl,
                    Session.getInstance().getKey());
            break;

        default:
            break;
        }
        return path;
    }
}
