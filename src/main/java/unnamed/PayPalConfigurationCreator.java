/*
 * Parcelable.Creator that rebuilds PayPalConfiguration objects from a Parcel through its (Parcel,
 * byte) constructor and allocates PayPalConfiguration arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.PayPalConfiguration;

public final class PayPalConfigurationCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    return new PayPalConfiguration(parcel, (byte) 0);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new PayPalConfiguration[size];
  }
}
