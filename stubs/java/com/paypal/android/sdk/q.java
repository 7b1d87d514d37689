// Stand-in for a PayPal Android SDK internal class, com.paypal.android.sdk.q (billing, not served by
// any registry). Nothing here reads its contents: it is an empty Parcelable that
// unnamed.PayPalParcelCreator rebuilds from a Parcel.
package com.paypal.android.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PayPalParcelCreator;

public class q implements Parcelable {

	public static final Parcelable.Creator CREATOR = new PayPalParcelCreator();

	public q(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
