// Stand-in for a PayPal Android SDK internal class, com.paypal.android.sdk.bL (billing, not served by
// any registry). Nothing here reads its contents: it is an empty Parcelable that unnamed.PayPalBLCreator
// rebuilds from a Parcel.
package com.paypal.android.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PayPalBLCreator;

public class bL implements Parcelable {

	public static final Parcelable.Creator CREATOR = new PayPalBLCreator();

	public bL(Parcel in, byte unused) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
