/*
 * Parcelable.Creator that builds q objects from a Parcel and allocates q arrays for unparceling.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.q;

public final class PayPalParcelCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      return new q(parcel);
   }

   @Override
   public final Object[] newArray(int size) {
      return new q[size];
   }
}
