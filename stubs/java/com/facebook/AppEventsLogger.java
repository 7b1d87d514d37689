// Stand-in for the Facebook Android SDK's com.facebook.AppEventsLogger (app install/usage reports,
// not served by any registry): nothing is reported.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
	}
}
