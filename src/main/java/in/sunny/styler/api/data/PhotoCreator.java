/*
 * Lets Android rebuild Photo objects from a parcel; the creator is raw, so callers of
 * createFromParcel must cast the result.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sits in the same package, so it can reach the package-private Photo(Parcel).
 */
final class PhotoCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel parcel) {
        return new Photo(parcel);
    }

    public Object[] newArray(int size) {
        return new Photo[size];
    }
}
