/*
 * Parcelable.Creator that rebuilds PayPalPayment objects through their parcel constructor and
 * allocates PayPalPayment arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.PayPalPayment;

public final class PayPalPaymentCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      return new PayPalPayment(parcel, (byte)0);
   }

   @Override
   public final Object[] newArray(int size) {
      return new PayPalPayment[size];
   }
}
