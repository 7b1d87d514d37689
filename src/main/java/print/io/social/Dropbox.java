package print.io.social;

import android.content.Context;
import android.os.Bundle;

import print.io.network.RestClient;

import unnamed.AuthFlow;
import unnamed.ResultCallback;

/**
 * Dropbox sign-in (stand-in, see AuthFlow) and folder listings and files from the services server.
 */
public class Dropbox {

	private static final String SERVICE = "DROPBOX";

	public static boolean isLinked(Context context) {
		// A stored token is what counts as linked.
		return AuthFlow.getToken(context, SERVICE) != null;
	}

	public static void start(Context context, ResultCallback callback) {
		AuthFlow.signIn(context, SERVICE, callback);
	}

	public static void clearTokens(Context context) {
		AuthFlow.saveToken(context, SERVICE, null);
	}

	/** Lists a folder (its path, or null for the root): {"contents":[...]} or {"error":"..."}. */
	public static void sendRequest(Context context, String path, ResultCallback callback) {
		Bundle params = new Bundle();
		// A null token is sent as the text "null", because withParams applies String.valueOf.
		params.putString("access_token", AuthFlow.getToken(context, SERVICE));
		// A null path lists the root. Any other path is appended as it is, so it must start with
		// "/".
		RestClient.asyncGet(AuthFlow.getServicesUrl() + "/dropbox/1/metadata/dropbox" + (path == null ? "/" : path), params, callback);
	}

	public static String getFileUrl(String path) {
		// The path is appended unencoded and must start with "/".
		return AuthFlow.getServicesUrl() + "/dropbox/1/files/dropbox" + path;
	}

	public static String getThumbnailUrl(String path) {
		// The path is appended unencoded and must start with "/".
		return AuthFlow.getServicesUrl() + "/dropbox/1/thumbnails/dropbox" + path;
	}
}
