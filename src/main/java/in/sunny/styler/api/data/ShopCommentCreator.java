/*
 * Rebuilds ShopComment objects for the Parcel framework; createFromParcel and newArray forward to
 * typed helpers that call the package-private Parcel constructor or allocate a ShopComment array.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ShopCommentCreator implements Parcelable.Creator {
    public ShopComment readShopComment(Parcel parcel) {
        return new ShopComment(parcel);
    }

    public ShopComment[] newShopCommentArray(int size) {
        return new ShopComment[size];
    }

    public Object createFromParcel(Parcel parcel) {
        return readShopComment(parcel);
    }

    public Object[] newArray(int size) {
        return newShopCommentArray(size);
    }
}
