package unnamed;

import android.content.Intent;
import android.util.Log;

import com.paypal.android.sdk.payments.PayPalConfiguration;

/**
 * Checks the intent a payment screen was started with; a missing or bad extra is logged under the
 * screen's name.
 */
abstract class PaymentActivityBase {
    private final Intent intent;

    PaymentActivityBase(Intent intent, PayPalConfiguration configuration) {
        this.intent = intent;
    }

    protected abstract String getActivityName();

    final Intent getIntent() {
        return intent;
    }

    /**
     * Only logs. An invalid extra does not stop the screen, so callers must still handle the bad
     * value.
     */
    final void checkExtra(boolean valid, String extraName) {
        if (!valid) {
            Log.e(getActivityName(), extraName + " is missing or invalid");
        }
    }
}
