/*
 * Click handler that opens an alert dialog titled with the localized preferred-payment-method
 * string and lists entries from the given adapter.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;

import java.util.ArrayList;

public final class PaymentMethodClickListener implements View.OnClickListener {
    final PaymentMethodAdapter adapter;
    final ArrayList methods;
    final PaymentConfirmActivity activity;

    public PaymentMethodClickListener(PaymentConfirmActivity activity, PaymentMethodAdapter adapter, ArrayList methods) {
        this.activity = activity;
        this.adapter = adapter;
        this.methods = methods;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

        builder.setTitle(LocalizedStrings.get(StringKey.PREFERRED_PAYMENT_METHOD));
        // The selection listener receives this instance, so it can reach the package-visible
        // activity, adapter and methods fields when an entry is picked.
        builder.setAdapter(this.adapter, new PaymentMethodSelectionListener(this));
        builder.create().show();
    }

}
