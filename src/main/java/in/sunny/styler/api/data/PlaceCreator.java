/*
 * Rebuilds Place objects for the Parcel framework; createFromParcel and newArray forward to typed
 * helpers using Place's Parcel constructor and array allocation.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaceCreator implements Parcelable.Creator {
    public Place readPlace(Parcel parcel) {
        return new Place(parcel);
    }

    public Place[] newPlaceArray(int size) {
        return new Place[size];
    }

    public Object createFromParcel(Parcel parcel) {
        return readPlace(parcel);
    }

    public Object[] newArray(int size) {
        return newPlaceArray(size);
    }
}
