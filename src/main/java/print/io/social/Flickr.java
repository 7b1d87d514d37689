/*
 * Signs the user in to Flickr through AuthFlow under the "FLICKR" key, reports whether a token is
 * stored, and asks the services server for the user's photos. searchPhotos sends whatever token
 * getToken returns, so it relies on an earlier start.
 */
package print.io.social;

import android.content.Context;
import android.os.Bundle;

import print.io.network.RestClient;

import unnamed.AuthFlow;
import unnamed.ResultCallback;

/**
 * Flickr sign-in (stand-in, see AuthFlow) and the user's photos from the services server.
 */
public class Flickr {

	private static final String SERVICE = "FLICKR";

	public static boolean isLinked(Context context) {
		// Linked only means that a token is kept under this key, not that the server still accepts
		// it.
		return AuthFlow.getToken(context, SERVICE) != null;
	}

	public static void start(Context context, ResultCallback callback) {
		AuthFlow.signIn(context, SERVICE, callback);
	}

	public static void clearTokens(Context context) {
		AuthFlow.saveToken(context, SERVICE, null);
	}

	/** The user's photos: {"stat":"ok","photos":{"photo":[...]}} with url_o/url_q of each. */
	public static void searchPhotos(Context context, ResultCallback callback) {
		Bundle params = new Bundle();
		params.putString("method", "flickr.photos.search");
		params.putString("user_id", "me");
		params.putString("extras", "url_o,url_q");
		params.putString("format", "json");
		params.putString("nojsoncallback", "1");
		params.putString("oauth_token", AuthFlow.getToken(context, SERVICE));
		RestClient.asyncGet(AuthFlow.getServicesUrl() + "/flickr/services/rest", params, callback);
	}
}
