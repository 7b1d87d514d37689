// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PaymentConfirmActivity
// (billing, not served by any registry): the screen behind unnamed.PaymentMethodClickListener; it
// only keeps the payment method picked there.
package com.paypal.android.sdk.payments;

import android.app.Activity;

public class PaymentConfirmActivity extends Activity {

	private Object paymentMethod;

	public void setPaymentMethod(Object paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
}
