/*
 * Parcelable.Creator that rebuilds bL objects from a Parcel through its (Parcel, byte) constructor
 * and allocates bL arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.bL;

public final class PayPalBLCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new bL(parcel, (byte) 0);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new bL[size];
  }
}
