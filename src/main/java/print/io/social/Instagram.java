package print.io.social;

import android.content.Context;

import unnamed.AuthFlow;
import unnamed.ResultCallback;

/**
 * Instagram sign-in (stand-in, see AuthFlow). The photos are fetched by the caller with the token.
 */
public class Instagram {

	private static final String SERVICE = "INSTAGRAM";

	public static boolean isLinked(Context context) {
		return getToken(context) != null;
	}

	public static void start(Context context, ResultCallback callback) {
		AuthFlow.signIn(context, SERVICE, callback);
	}

	public static String getToken(Context context) {
		// RestClient reroutes requests to Instagram's API URL through the services server, so this
		// token is used there.
		return AuthFlow.getToken(context, SERVICE);
	}

	public static void clearToken(Context context) {
		AuthFlow.saveToken(context, SERVICE, null);
	}
}
