package unnamed;

import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

/**
 * What a payment screen's intent carries.
 */
final class PaymentIntentResult {
    private final Intent intent;

    PaymentIntentResult(Intent intent) {
        this.intent = intent;
    }

    /** The PaymentActivity.EXTRA_PAYMENT, or null. */
    PayPalPayment getPayment() {
        // getParcelableExtra returns null when the intent has no extra under this key.
        return intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
    }
}
