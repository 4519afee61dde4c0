/*
 * Rebuilds Poster objects for the Parcel framework; createFromParcel and newArray forward to typed
 * helpers using Poster's Parcel constructor and array allocation.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PosterCreator implements Parcelable.Creator {
    public Poster readPoster(Parcel parcel) {
        return new Poster(parcel);
    }

    public Poster[] newPosterArray(int size) {
        return new Poster[size];
    }

    public Object createFromParcel(Parcel parcel) {
        return readPoster(parcel);
    }

    public Object[] newArray(int size) {
        return newPosterArray(size);
    }
}
