/*
 * Signs in to Picasa through AuthFlow under the key "PICASA", and fetches either the default
 * user's album feed or one album's photo feed from the services server. Each request carries the
 * stored token as access_token and asks for JSON with alt=json. RestClient.asyncGet delivers the
 * answer to the callback.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import print.io.network.RestClient;

/**
 * Picasa sign-in (stand-in, see AuthFlow) and the user's albums and photos from the services
 * server, as GData JSON feeds ({"feed":{"entry":[...]}}).
 */
public class PicasaClient {

	private static final String SERVICE = "PICASA";

	public static boolean isLoggedIn(Context context) {
		return AuthFlow.getToken(context, SERVICE) != null;
	}

	public static void authorize(Context context, ResultCallback callback) {
		AuthFlow.signIn(context, SERVICE, callback);
	}

	public static void logout(Context context) {
		// Logging out saves a null token under the same service key.
		saveToken(context, null);
	}

	public static void saveToken(Context context, String token) {
		AuthFlow.saveToken(context, SERVICE, token);
	}

	public static void loadAlbums(Context context, ResultCallback callback) {
		RestClient.asyncGet(AuthFlow.getServicesUrl() + "/picasa/data/feed/api/user/default", params(context), callback);
	}

	public static void loadPhotos(Context context, String albumId, ResultCallback callback) {
		RestClient.asyncGet(AuthFlow.getServicesUrl() + "/picasa/data/feed/api/user/default/albumid/" + albumId, params(context), callback);
	}

	private static Bundle params(Context context) {
		Bundle params = new Bundle();
		params.putString("alt", "json");
		params.putString("access_token", AuthFlow.getToken(context, SERVICE));
		return params;
	}
}
