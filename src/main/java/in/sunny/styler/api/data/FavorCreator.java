/*
 * Rebuilds Favor objects for the Parcel framework; the untyped createFromParcel and newArray
 * forward to typed helpers using Favor's Parcel constructor and array allocation.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class FavorCreator implements Parcelable.Creator {
    public Favor readFavor(Parcel parcel) {
        return new Favor(parcel);
    }

    public Favor[] newFavorArray(int size) {
        return new Favor[size];
    }

    public Object createFromParcel(Parcel parcel) {
        return readFavor(parcel);
    }

    public Object[] newArray(int size) {
        return newFavorArray(size);
    }
}
