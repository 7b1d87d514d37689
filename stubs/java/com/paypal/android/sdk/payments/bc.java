// Stand-in for a PayPal Android SDK internal class, com.paypal.android.sdk.payments.bc (billing, not
// served by any registry). Nothing reads its contents: it is an empty Parcelable that
// unnamed.BcCreator rebuilds from a Parcel.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BcCreator;

public class bc implements Parcelable {

	public static final Parcelable.Creator CREATOR = new BcCreator();

	public bc(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
