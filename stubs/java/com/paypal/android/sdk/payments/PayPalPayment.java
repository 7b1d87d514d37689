// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PayPalPayment (billing, not
// served by any registry): the amount, currency and description of one payment, handed to the
// stand-in PaymentActivity as its EXTRA_PAYMENT; unnamed.PayPalPaymentCreator rebuilds it from a
// Parcel.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import unnamed.PayPalPaymentCreator;

public class PayPalPayment implements Parcelable {

	public static final Parcelable.Creator CREATOR = new PayPalPaymentCreator();

	private final BigDecimal amount;
	private final String currencyCode;
	private final String shortDescription;

	public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription) {
		this.amount = amount;
		this.currencyCode = currencyCode;
		this.shortDescription = shortDescription;
	}

	public PayPalPayment(Parcel in, byte unused) {
		String value = in.readString();
		amount = value != null ? new BigDecimal(value) : null;
		currencyCode = in.readString();
		shortDescription = in.readString();
	}

	/** A positive amount in a three-letter currency with a description. */
	public boolean isProcessable() {
		return amount != null && amount.signum() > 0 && currencyCode != null && currencyCode.length() == 3
				&& shortDescription != null && shortDescription.length() > 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(amount != null ? amount.toPlainString() : null);
		dest.writeString(currencyCode);
		dest.writeString(shortDescription);
	}
}
