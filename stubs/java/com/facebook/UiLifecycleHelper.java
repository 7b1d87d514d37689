// Stand-in for the Facebook Android SDK's com.facebook.UiLifecycleHelper (sign-in service, not
// served by any registry). The stand-in Session has no sign-in screen and keeps no state across
// activity lifecycles, so these hooks have nothing to do.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	/**
	 * The callback is dropped, while the SDK's helper passes session changes to it.
	 */
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
