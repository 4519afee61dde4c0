/*
 * Lets Android rebuild City objects from a parcel and allocate City arrays when unmarshalling.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sits in the same package, so it can reach the package-private City(Parcel).
 */
final class CityCreator implements Parcelable.Creator<City> {
    public City createFromParcel(Parcel parcel) {
        return new City(parcel);
    }

    public City[] newArray(int size) {
        return new City[size];
    }
}
