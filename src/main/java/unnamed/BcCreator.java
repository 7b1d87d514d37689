/*
 * Rebuilds bc objects from a Parcel by handing the Parcel to the bc constructor, and allocates
 * typed bc arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.paypal.android.sdk.payments.bc;

public final class BcCreator implements Parcelable.Creator{
	public final Object createFromParcel(Parcel in) {
		return new bc(in);        
	}

	public final Object[] newArray(int size) {
		return new bc[size];
	}
}
