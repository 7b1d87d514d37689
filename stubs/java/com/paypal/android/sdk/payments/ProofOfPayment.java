// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.ProofOfPayment (billing, not
// served by any registry): the id and state of a payment the stand-in PaymentActivity answered as
// paid; unnamed.ProofOfPaymentCreator rebuilds it from a Parcel.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ProofOfPaymentCreator;

public class ProofOfPayment implements Parcelable {

	public static final Parcelable.Creator CREATOR = new ProofOfPaymentCreator();

	private final String paymentId;
	private final String state;

	ProofOfPayment(String paymentId, String state) {
		this.paymentId = paymentId;
		this.state = state;
	}

	public ProofOfPayment(Parcel in, byte unused) {
		paymentId = in.readString();
		state = in.readString();
	}

	public String getPaymentId() {
		return paymentId;
	}

	/** "approved" for every stand-in payment. */
	public String getState() {
		return state;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paymentId);
		dest.writeString(state);
	}
}
