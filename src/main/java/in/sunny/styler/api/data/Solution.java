/*
 * Represents a solution with its shop, photos, description, like counts and post date, built from
 * JSON or from a Parcel. The JSON path nests a Shop and a Photo list; the Parcel path reads the
 * Shop last through its Parcelable support, matching where writeToParcel puts it.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import in.sunny.styler.utils.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Solution implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SolutionCreator();
    private long solutionId;
    private Shop shop;
    private ArrayList photos;
    private String description;
    private int likes, liked;
    private long postdate;

    /**
     * Read order must match writeToParcel: id, description, likes, liked, photos, date, then shop,
     * which comes back null if it was null when written.
     */
    public Solution(Parcel parcel) {
        this.solutionId = parcel.readLong();
        this.description = parcel.readString();
        this.likes = parcel.readInt();
        this.liked = parcel.readInt();
        this.photos = parcel.readArrayList(Photo.class.getClassLoader());
        this.postdate = parcel.readLong();
        this.shop = (Shop) parcel.readParcelable(getClass().getClassLoader());
    }

    /**
     * solutionId, likes and liked default to 0 and description to an empty string, with the "null"
     * text of a JSON null also mapped to empty; shop, photos and postdate are set only when their
     * keys hold non-null values. A "photos" value that is not an array throws JSONException out of
     * the constructor.
     */
    public Solution(JSONObject jsonObject) throws JSONException {
        this.solutionId = jsonObject.optLong("solutionId");
        if (!jsonObject.isNull("shop")) {
            this.shop = new Shop(jsonObject.optJSONObject("shop"));
        }
        if (!jsonObject.isNull("photos")) {
            JSONArray array = jsonObject.getJSONArray("photos");
            this.photos = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                this.photos.add(new Photo((JSONObject) array.opt(i)));
            }
        }
        this.description = jsonObject.optString("description");
        if (this.description == null || "null".equals(this.description)) {
            this.description = "";
        }
        this.likes = jsonObject.optInt("likes", 0);
        this.liked = jsonObject.optInt("liked", 0);
        if (!jsonObject.isNull("postdate")) {
            this.postdate = AppHelper.parseDateTime(jsonObject.optString("postdate"));
        }
    }

    public Shop getShop() {
        return this.shop;
    }

    /**
     * Changes liked alone; likes keeps the value received from JSON or the Parcel.
     */
    public void setLiked(int liked) {
        this.liked = liked;
    }

    public long getPostdate() {
        return this.postdate;
    }

    public int getLikes() {
        return this.likes;
    }

    public int getLiked() {
        return this.liked;
    }

    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return this.description;
    }

    public ArrayList getPhotos() {
        return this.photos;
    }

    public long getSolutionId() {
        return this.solutionId;
    }

    /**
     * The shop is written last and nests its own Place and Contact, so it must stay last here and
     * in the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.solutionId);
        parcel.writeString(this.description);
        parcel.writeInt(this.likes);
        parcel.writeInt(this.liked);
        parcel.writeList(this.photos);
        parcel.writeLong(this.postdate);
        parcel.writeParcelable(this.shop, 0);
    }
}
