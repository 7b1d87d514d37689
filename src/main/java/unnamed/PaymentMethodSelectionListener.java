package unnamed;

import android.content.DialogInterface;

/**
 * Hands the method picked in the chooser of a PaymentMethodClickListener to its activity.
 */
final class PaymentMethodSelectionListener implements DialogInterface.OnClickListener {
    private final PaymentMethodClickListener clickListener;

    PaymentMethodSelectionListener(PaymentMethodClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped row, the same index in the click listener's methods
        // list.
        clickListener.activity.setPaymentMethod(clickListener.methods.get(which));
    }
}
