/*
 * Rebuilds Shop objects for the Parcel framework; createFromParcel and newArray forward to typed
 * helpers using Shop's Parcel constructor and array allocation.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ShopCreator implements Parcelable.Creator {
    public Shop readShop(Parcel parcel) {
        return new Shop(parcel);
    }

    public Shop[] newShopArray(int size) {
        return new Shop[size];
    }

    public Object createFromParcel(Parcel parcel) {
        return readShop(parcel);
    }

    public Object[] newArray(int size) {
        return newShopArray(size);
    }
}
