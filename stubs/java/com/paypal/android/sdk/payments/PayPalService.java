// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.PayPalService (billing, not
// served by any registry): a service that does nothing, since the stand-in PaymentActivity talks to
// no server.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
