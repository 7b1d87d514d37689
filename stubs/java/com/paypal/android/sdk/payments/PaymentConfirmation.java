// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PaymentConfirmation
// (billing, not served by any registry): the result extra of a paid stand-in PaymentActivity,
// holding its ProofOfPayment.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentConfirmation implements Parcelable {

	public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {

		@Override
		public PaymentConfirmation createFromParcel(Parcel in) {
			return new PaymentConfirmation((ProofOfPayment) in.readParcelable(ProofOfPayment.class.getClassLoader()));
		}

		@Override
		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};

	private final ProofOfPayment proofOfPayment;

	PaymentConfirmation(ProofOfPayment proofOfPayment) {
		this.proofOfPayment = proofOfPayment;
	}

	public ProofOfPayment getProofOfPayment() {
		return proofOfPayment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(proofOfPayment, flags);
	}
}
