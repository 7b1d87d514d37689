package unnamed;

import android.content.Context;

/**
 * Stand-in sign-in of the photo services (Dropbox, Flickr, Instagram, Picasa, Photobucket), whose
 * servers can't be had: signing in succeeds at once and keeps a local token in the preferences,
 * signing out clears it. Their albums and photos come from the local replacement server at the
 * services URL (system property "pio.services.url").
 */
public class AuthFlow {

	public static String getServicesUrl() {
		// The system property overrides the default local URL.
		return System.getProperty("pio.services.url", "http://localhost:8642/services");
	}

	public static void signIn(Context context, String service, ResultCallback callback) {
		// Every sign-in stores a new token, "local-" plus the current time in milliseconds. The
		// callback is then told of success with no error.
		saveToken(context, service, "local-" + System.currentTimeMillis());
		callback.onResult(true, null);
	}

	public static String getToken(Context context, String service) {
		// Stored under "<service>_TOKEN". Null when never signed in or signed out.
		return AppUtils.getPreferences(context).getString(service + "_TOKEN", null);
	}

	/** A null token signs out. */
	public static void saveToken(Context context, String service, String token) {
		AppUtils.getPreferences(context).edit().putString(service + "_TOKEN", token).commit();
	}
}
