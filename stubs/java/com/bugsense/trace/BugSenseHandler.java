// Stand-in for the BugSense crash-reporting library's com.bugsense.trace.BugSenseHandler (not served
// by any registry): nothing is collected or sent.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
	}
}
