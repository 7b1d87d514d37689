// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PayPalItem (billing, not
// served by any registry). Nothing reads its contents: it is an empty Parcelable that
// unnamed.PayPalItemCreator rebuilds from a Parcel.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PayPalItemCreator;

public class PayPalItem implements Parcelable {

	public static final Parcelable.Creator CREATOR = new PayPalItemCreator();

	public PayPalItem(Parcel in, byte unused) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
