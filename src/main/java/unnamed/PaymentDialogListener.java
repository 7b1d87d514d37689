/*
 * On any dialog button, passes the stored activity to PaymentActivity.a and PaymentActivity.b,
 * then calls a on b's result with a's result and true.
 */
package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PaymentActivity;

public final class PaymentDialogListener implements DialogInterface.OnClickListener {
    private PaymentActivity activity;

    public PaymentDialogListener( PaymentActivity activity2) {
        this.activity = activity2;
    }

    public final void onClick(DialogInterface dialog, int id) {
        PaymentActivity.b(this.activity).a(PaymentActivity.a(this.activity), true);
    }
}
