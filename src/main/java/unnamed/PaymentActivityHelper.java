/*
 * Wraps the intent and configuration for PaymentActivity, identified by that class's simple name.
 */
package unnamed;

import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PaymentActivity;

final class PaymentActivityHelper extends PaymentActivityBase
{
  PaymentActivityHelper(Intent intent, PayPalConfiguration configuration)
  {
    super(intent, configuration);
  }

  @Override
  protected final String getActivityName()
  {
    return PaymentActivity.class.getSimpleName();
  }

  final boolean hasProcessablePayment()
  {
    PaymentIntentResult result = new PaymentIntentResult(getIntent());
    // A payment counts as processable only if the intent carries one and it reports isProcessable;
    // the outcome is passed with the extra's name to checkExtra before being returned.
    boolean processable = result.getPayment() != null;
    if (processable)
      processable = result.getPayment().isProcessable();
    checkExtra(processable, "PaymentActivity.EXTRA_PAYMENT");
    return processable;
  }
}
