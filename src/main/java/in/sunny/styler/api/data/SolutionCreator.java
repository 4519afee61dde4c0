/*
 * Parcelable creator for Solution: the untyped interface methods forward to typed helpers, which
 * rebuild a Solution through its Parcel constructor or allocate an array of the requested size.
 */
package in.sunny.styler.api.data;

import android.os.Parcel;
import android.os.Parcelable;

final class SolutionCreator implements Parcelable.Creator {
  public Solution createSolution (Parcel p ) {
    return new Solution(p);
  }

  public Solution[] newSolutionArray ( int size ) {
    return new Solution[size];
  }

  @Override
  public Object createFromParcel(Parcel p ) {
    return createSolution(p);
  }

  @Override
  public Object[] newArray(int size ) {
    return newSolutionArray(size);
  }
}
