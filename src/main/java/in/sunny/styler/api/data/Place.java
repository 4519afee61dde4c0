/*
 * Models a place with name, address, city, coordinates, region and photo link, filled from JSON,
 * by setters or from a Parcel. A Place may hold a parent Place, which writeToParcel nests first
 * and the Parcel constructor reads back first, so a chain of parents round-trips recursively.
 * Equality compares names without regard to case, and toString reports the fields other than name
 * and parent.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Place implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PlaceCreator();
    /**
     * Only the Parcel constructor assigns this, so a place built from JSON or setters writes a
     * null parent.
     */
    private Place parent;
    private String name;
    private String address;
    private String cityCode;
    private String city;
    private String url;
    private double latitude;
    private double longitude;
    private String region;
    private String photoUrl;

    public Place() {
    }

    /**
     * Place's class loader lets readParcelable resolve the nested parent; a parent written as null
     * comes back as null.
     */
    Place(Parcel parcel) {
        this.parent = (Place) parcel.readParcelable(getClass().getClassLoader());
        this.name = parcel.readString();
        this.address = parcel.readString();
        this.cityCode = parcel.readString();
        this.city = parcel.readString();
        this.url = parcel.readString();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.region = parcel.readString();
        this.photoUrl = parcel.readString();
    }

    /**
     * Keys that are absent or JSON null keep their defaults, null for strings and 0.0 for
     * coordinates; the photo link is read from "photo_url", unlike the field name. A null object
     * yields an empty place.
     */
    public Place(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (!jsonObject.isNull("name")) {
                this.name = jsonObject.optString("name");
            }
            if (!jsonObject.isNull("address")) {
                this.address = jsonObject.optString("address");
            }
            if (!jsonObject.isNull("cityCode")) {
                this.cityCode = jsonObject.optString("cityCode");
            }
            if (!jsonObject.isNull("city")) {
                this.city = jsonObject.optString("city");
            }
            if (!jsonObject.isNull("url")) {
                this.url = jsonObject.optString("url");
            }
            // optDouble returns NaN for a value it cannot read as a number, so text such as "abc"
            // leaves latitude as NaN, not 0.0.
            if (!jsonObject.isNull("latitude")) {
                this.latitude = jsonObject.optDouble("latitude");
            }
            if (!jsonObject.isNull("longitude")) {
                this.longitude = jsonObject.optDouble("longitude");
            }
            if (!jsonObject.isNull("region")) {
                this.region = jsonObject.optString("region");
            }
            if (!jsonObject.isNull("photo_url")) {
                this.photoUrl = jsonObject.optString("photo_url");
            }
        }
    }

    public final String getAddress() {
        return this.address;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        // A null name equals only another null name; otherwise "Park" and "PARK" match, and
        // address and coordinates play no part.
        return obj != null && (obj instanceof Place) && (this.name == null ? ((Place) obj).name == null : this.name.equalsIgnoreCase(((Place) obj).name));
    }

    public String toString() {
        return "Place [address=" + this.address + ", cityCode=" + this.cityCode + ", city=" + this.city + ", url=" + this.url + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", region=" + this.region + ", platform=" + ", photoUrl=" + this.photoUrl + "]";
    }

    /**
     * This field order is the contract with the Parcel constructor; a new field must sit at the
     * same position in both.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.parent, 0);
        parcel.writeString(this.name);
        parcel.writeString(this.address);
        parcel.writeString(this.cityCode);
        parcel.writeString(this.city);
        parcel.writeString(this.url);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeString(this.region);
        parcel.writeString(this.photoUrl);
    }
}
