/*
 * Parcelable creator that rebuilds a ProofOfPayment by passing the Parcel and a zero byte to its
 * constructor, and allocates typed ProofOfPayment arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.ProofOfPayment;

public final class ProofOfPaymentCreator implements Parcelable.Creator{
        public final Object createFromParcel(Parcel in) {
            return new ProofOfPayment(in, (byte) 0);
        }

        public final Object[] newArray(int size) {
            return new ProofOfPayment[size];
        }
    }
