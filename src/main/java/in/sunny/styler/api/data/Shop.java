/*
 * Describes a shop with identity, profile text, photos, contact, address, counts, creation date,
 * state and city, built from JSON or from a Parcel. The JSON constructor nests Photo, Contact and
 * Place objects; the Parcel path brings the Place back through its Parcelable support and the
 * Contact through Java serialization, which Contact implements. Text that arrives as JSON null is
 * normalised to an empty string for nick, summary, intro and city, but not for key and avatar.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import in.sunny.styler.utils.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ShopCreator();
    private long shopId;
    private String key;
    private String nick;
    private String avatar;
    private Place address;
    private Contact contact;
    private ArrayList photos;
    private int focuse;
    private int follower;
    private long createdate;
    private int state;
    private String summary;
    private String intro;
    private String city;

    /**
     * Fields are read in the order writeToParcel writes them: id, key, nick, avatar, photos,
     * summary, intro, city, address, contact, date, state, focuse, follower. Address and contact
     * come back null when they were null at write time.
     */
    public Shop(Parcel parcel) {
        this.shopId = parcel.readLong();
        this.key = parcel.readString();
        this.nick = parcel.readString();
        this.avatar = parcel.readString();
        this.photos = parcel.readArrayList(Shop.class.getClassLoader());
        this.summary = parcel.readString();
        this.intro = parcel.readString();
        this.city = parcel.readString();
        this.address = (Place) parcel.readParcelable(getClass().getClassLoader());
        this.contact = (Contact) parcel.readSerializable();
        this.createdate = parcel.readLong();
        this.state = parcel.readInt();
        this.focuse = parcel.readInt();
        this.follower = parcel.readInt();
    }

    /**
     * shopId falls back to 0 and the text fields to an empty string when their keys are missing;
     * key is read from "_key". Contact and address are built only when their keys hold a non-null
     * value.
     */
    public Shop(JSONObject jsonObject) throws JSONException {
        this.shopId = jsonObject.optLong("shopId");
        this.key = jsonObject.optString("_key");
        this.nick = jsonObject.optString("nick");
        if (this.nick == null || "null".equals(this.nick)) {
            this.nick = "";
        }
        this.avatar = jsonObject.optString("avatar");
        if (!jsonObject.isNull("photos")) {
            // getJSONArray throws JSONException if "photos" exists but is not an array, so the
            // whole Shop construction fails; each element is cast to JSONObject before a Photo is
            // built.
            JSONArray array = jsonObject.getJSONArray("photos");
            this.photos = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                this.photos.add(new Photo((JSONObject) array.opt(i)));
            }
        }
        this.summary = jsonObject.optString("summary");
        if (this.summary == null || "null".equals(this.summary)) {
            this.summary = "";
        }
        this.intro = jsonObject.optString("intro");
        if (this.intro == null || "null".equals(this.intro)) {
            this.intro = "";
        }
        this.focuse = jsonObject.optInt("focuse", 0);
        this.follower = jsonObject.optInt("follower", 0);
        if (!jsonObject.isNull("contact")) {
            this.contact = new Contact(jsonObject.optJSONObject("contact"));
        }
        if (!jsonObject.isNull("address")) {
            this.address = new Place(jsonObject.optJSONObject("address"));
        }
        if (!jsonObject.isNull("createdate")) {
            // The creation date text becomes a long through AppHelper.parseDateTime; it stays 0
            // when the key is absent or null.
            this.createdate = AppHelper.parseDateTime(jsonObject.optString("createdate"));
        }
        this.city = jsonObject.optString("city");
        if (this.city == null || "null".equals(this.city)) {
            this.city = "";
        }
        if (!jsonObject.isNull("state")) {
            this.state = jsonObject.getInt("state");
        }
    }

    public long getShopId() {
        return this.shopId;
    }

    /**
     * Changes focuse alone; follower keeps the value received from JSON or the Parcel.
     */
    public void setFocuse(int focuse) {
        this.focuse = focuse;
    }

    public String getKey() {
        return this.key;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getNick() {
        return this.nick;
    }

    public int describeContents() {
        return 0;
    }

    public ArrayList<Photo> getPhotos() {
        return this.photos;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getIntro() {
        return this.intro;
    }

    public Place getAddress() {
        return this.address;
    }

    public int getFocuse() {
        return this.focuse;
    }

    public int getFollower() {
        return this.follower;
    }

    public long getCreatedate() {
        return this.createdate;
    }

    public String getCity() {
        return this.city;
    }

    /**
     * This write order is the contract with the Parcel constructor; a new field must be added at
     * the same position in both.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.shopId);
        parcel.writeString(this.key);
        parcel.writeString(this.nick);
        parcel.writeString(this.avatar);
        parcel.writeList(this.photos);
        parcel.writeString(this.summary);
        parcel.writeString(this.intro);
        parcel.writeString(this.city);
        parcel.writeParcelable(this.address, 0);
        parcel.writeSerializable(this.contact);
        parcel.writeLong(this.createdate);
        parcel.writeInt(this.state);
        parcel.writeInt(this.focuse);
        parcel.writeInt(this.follower);
    }
}
