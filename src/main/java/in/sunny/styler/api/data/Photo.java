/*
 * Carries a picture's id and address, built from a server JSON object or rebuilt from a parcel
 * through PhotoCreator.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A stored picture: its id and the address it is served at.
 */
public class Photo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PhotoCreator();
    private long id;
    private String url;

    /**
     * Reads the fields in the same order writeToParcel writes them; the two must always change
     * together.
     */
    Photo(Parcel parcel) {
        this.id = parcel.readLong();
        this.url = parcel.readString();
    }

    public Photo(JSONObject jsonObject) {
        // Missing keys give 0 and an empty string, never an exception.
        this.id = jsonObject.optLong("id");
        this.url = jsonObject.optString("url");
    }

    public long getId() {
        return this.id;
    }

    public String getUrl() {
        return this.url;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.url);
    }
}
