// Stand-in for the PayPal Android SDK's com.paypal.android.sdk.payments.LoginActivity (billing, not
// served by any registry). There is no login: its login button (unnamed.LoginClickListener) closes
// the screen with RESULT_CANCELED.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.view.View;

public class LoginActivity extends Activity {

	public static void b(LoginActivity activity, View view) {
		activity.setResult(RESULT_CANCELED);
		activity.finish();
	}
}
