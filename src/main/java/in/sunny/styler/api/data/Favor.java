/*
 * Carries a favourite entry linking a poster id, a solution id and a photo, built from JSON or
 * from a Parcel; writeToParcel emits three longs then the photo string, the same order the Parcel
 * constructor reads back.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Favor implements Parcelable {
    public static final Parcelable.Creator CREATOR = new FavorCreator();
    private long favorId;
    private long posterId;
    private long solutionId;
    private String photo;

    public Favor(Parcel parcel) {
        this.favorId = parcel.readLong();
        this.posterId = parcel.readLong();
        this.solutionId = parcel.readLong();
        this.photo = parcel.readString();
    }

    /**
     * Missing id keys fall back to 0 through optLong; a missing photo gives an empty string, and a
     * JSON null photo, which optString renders as "null", is turned into an empty string too.
     */
    public Favor(JSONObject jsonObject) throws JSONException {
        this.favorId = jsonObject.optLong("favorId");
        this.posterId = jsonObject.optLong("posterId");
        this.solutionId = jsonObject.optLong("solutionId");
        this.photo = jsonObject.optString("photo");
        if (this.photo == null || "null".equals(this.photo)) {
            this.photo = "";
        }
    }

    public long getPosterId() {
        return this.posterId;
    }

    public long getSolutionId() {
        return this.solutionId;
    }

    public String getPhoto() {
        return this.photo;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.favorId);
        parcel.writeLong(this.posterId);
        parcel.writeLong(this.solutionId);
        parcel.writeString(this.photo);
    }
}
