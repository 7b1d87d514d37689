/*
 * Parcelable creator that rebuilds a PayPalItem by handing the parcel to its constructor, and
 * allocates PayPalItem arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.PayPalItem;

public final class PayPalItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PayPalItem(parcel, (byte)0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PayPalItem[size];
    }
}
