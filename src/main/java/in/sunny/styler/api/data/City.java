/*
 * Holds a city record filled either from a JSON object through fromJson or from a Parcel, and
 * written back to a Parcel in the same four-string order the Parcel constructor reads. Equality
 * rests on the code alone, while toString shows the name, or an empty string when no name is set.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class City implements Parcelable {
    public static final Parcelable.Creator<City> CREATOR = new CityCreator();
    private String code;
    private String name;
    private String pinyin;
    private String letter;

    public final String getCode() {
        return this.code;
    }

    public City() {
    }

    /**
     * Reads code, name, pinyin and letter in exactly the order writeToParcel writes them;
     * reordering either side shifts every field that follows.
     */
    City(Parcel parcel) {
        this.code = parcel.readString();
        this.name = parcel.readString();
        this.pinyin = parcel.readString();
        this.letter = parcel.readString();
    }

    /**
     * Keys that are absent or JSON null leave the current field untouched, so calling this on a
     * filled instance updates only the keys present; a null object changes nothing.
     */
    public final void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (!jsonObject.isNull("code")) {
                this.code = jsonObject.optString("code");
            }
            if (!jsonObject.isNull("name")) {
                this.name = jsonObject.optString("name");
            }
            if (!jsonObject.isNull("pinyin")) {
                this.pinyin = jsonObject.optString("pinyin");
            }
            if (!jsonObject.isNull("letter")) {
                this.letter = jsonObject.optString("letter");
            }
        }
    }

    public final String getName() {
        return this.name;
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        // Two cities whose codes are both null compare equal, since TextUtils.equals treats two
        // nulls as the same.
        return obj != null && (obj instanceof City) && TextUtils.equals(this.code, ((City) obj).code);
    }

    public String toString() {
        return this.name != null ? this.name : "";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.code);
        parcel.writeString(this.name);
        parcel.writeString(this.pinyin);
        parcel.writeString(this.letter);
    }
}
