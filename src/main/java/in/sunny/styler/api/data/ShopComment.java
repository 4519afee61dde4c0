/*
 * Represents a comment on a shop, with an id, shop id, date text, content, and optional mentioned
 * user and commenter, built from JSON or from a Parcel. The two UserBaseInfo values travel through
 * the Parcel as Serializable objects, in the order writeToParcel writes them, and equality rests
 * on the id only.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopComment implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ShopCommentCreator();
    private long id;
    private long shopId;
    private UserBaseInfo atUser;
    private UserBaseInfo commenter;
    private String date;
    private String content;

    ShopComment(Parcel parcel) {
        this.id = parcel.readLong();
        this.shopId = parcel.readLong();
        this.date = parcel.readString();
        this.content = parcel.readString();
        this.atUser = (UserBaseInfo) parcel.readSerializable();
        this.commenter = (UserBaseInfo) parcel.readSerializable();
    }

    /**
     * Absent or JSON null keys leave id and shopId at 0 and the strings and users at null; a null
     * object yields an all-default comment. A JSONException from either UserBaseInfo is printed
     * and swallowed, so the text already read is kept while the failing user stays null, and
     * commenter stays null too when atUser failed first.
     */
    public ShopComment(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (!jsonObject.isNull("id")) {
                this.id = jsonObject.optLong("id");
            }
            if (!jsonObject.isNull("shopId")) {
                this.shopId = jsonObject.optLong("shopId");
            }
            if (!jsonObject.isNull("date")) {
                this.date = jsonObject.optString("date");
            }
            if (!jsonObject.isNull("content")) {
                this.content = jsonObject.optString("content");
            }
            try {
                if (!jsonObject.isNull("atUser")) {
                    this.atUser = new UserBaseInfo(jsonObject.optJSONObject("atUser"));
                }
                if (!jsonObject.isNull("commenter")) {
                    this.commenter = new UserBaseInfo(jsonObject.optJSONObject("commenter"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Boxes the primitive id into a Long on each call.
     */
    public final Long getId() {
        return this.id;
    }

    public final void setCommenter(UserBaseInfo userBaseInfo) {
        this.commenter = userBaseInfo;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getContent() {
        return this.content;
    }

    public final UserBaseInfo getCommenter() {
        return this.commenter;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        // Comments whose JSON carried no id both hold 0 and therefore compare equal.
        return obj != null && (obj instanceof ShopComment) && this.id == ((ShopComment) obj).id;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeLong(this.shopId);
        parcel.writeString(this.date);
        parcel.writeString(this.content);
        parcel.writeSerializable(this.atUser);
        parcel.writeSerializable(this.commenter);
    }
}
