// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PaymentActivity (billing,
// not served by any registry). No payment is ever taken: the screen answers at once with
// RESULT_CANCELED. Only when a test has called setPaidForTests(true) does it answer a processable
// EXTRA_PAYMENT with RESULT_OK and a PaymentConfirmation (EXTRA_RESULT_CONFIRMATION) holding a
// ProofOfPayment.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class PaymentActivity extends Activity {

	/** The PayPalPayment to pay. */
	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT";
	/** The PaymentConfirmation of a paid answer. */
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.payments.PaymentActivity.EXTRA_RESULT_CONFIRMATION";

	private static boolean paidForTests;

	private PayPalPayment payment;

	/** For tests only: true makes later payments come back paid; false (the default) cancelled. */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payment = getIntent().getParcelableExtra(EXTRA_PAYMENT);
		b(this).a(a(this), true);
	}

	/** The payment this screen was started with. */
	public static PayPalPayment a(PaymentActivity activity) {
		return activity.payment;
	}

	/** The object that answers for the screen: the screen itself. */
	public static PaymentActivity b(PaymentActivity activity) {
		return activity;
	}

	/** Sets the answer for the payment and, if finish is true, closes the screen with it. */
	public final void a(PayPalPayment payment, boolean finish) {
		// An unprocessable payment is cancelled here, while the SDK answers it with
		// RESULT_EXTRAS_INVALID.
		if (paidForTests && payment != null && payment.isProcessable()) {
			Intent data = new Intent();
			data.putExtra(EXTRA_RESULT_CONFIRMATION, new PaymentConfirmation(new ProofOfPayment("PAY-" + UUID.randomUUID(), "approved")));
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		if (finish) {
			finish();
		}
	}
}
