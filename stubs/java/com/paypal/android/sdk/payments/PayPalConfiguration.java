// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PayPalConfiguration
// (billing, not served by any registry). The stand-in PaymentActivity needs no settings, so it holds
// none; unnamed.PayPalConfigurationCreator rebuilds it from a Parcel.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PayPalConfigurationCreator;

public class PayPalConfiguration implements Parcelable {

	public static final Parcelable.Creator CREATOR = new PayPalConfigurationCreator();

	public PayPalConfiguration(Parcel in, byte unused) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
