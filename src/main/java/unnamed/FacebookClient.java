package unnamed;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.R;
import print.io.beans.FacebookAlbum;
import print.io.beans.FacebookPhoto;

/**
 * Facebook albums and photos through graph requests of the active Session (stand-ins that ask the
 * services server). The last loaded lists are kept in albums and photos.
 */
public class FacebookClient {

	/**
	 * A successful parse replaces these lists; a failed load leaves the previous ones.
	 */
	public static ArrayList<FacebookAlbum> albums = new ArrayList<FacebookAlbum>();
	public static ArrayList<FacebookPhoto> photos = new ArrayList<FacebookPhoto>();
	/** Sign-ins tried by loadAlbums since the source was tapped. */
	public static int retryCount;
	/** Read-permission requests made since the side-menu log-in was tapped. */
	public static int permissionRequestCount;
	public static boolean pendingPublishReauthorization;

	/** Raised by cancelRequests; answers of requests sent before are dropped. */
	private static int generation;

	public static boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	public static void cancelRequests() {
		// Each answer compares the generation it was sent with to this one, so every request in
		// flight is dropped.
		generation++;
	}

	/**
	 * Loads the albums of a user ("me" or a friend's id) into albums, adding the pseudo-album
	 * "friends" to the user's own. Signs in once first when no session is open. Calls back with
	 * (false, ..) when the server could not be reached or the request was cancelled, (true, false,
	 * code, message) for an error answer, (true, true, 0, answer) when loaded.
	 */
	public static void loadAlbums(final Activity activity, final String userId, final ResponseCallback<String> callback) {
		if (!isLoggedIn()) {
			// Only one sign-in is tried until retryCount is reset; later calls fail at once with
			// (false, false, -1, null).
			if (retryCount < 1) {
				retryCount++;
				Session.openActiveSession(activity, true, new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state, Exception exception) {
						// Only OPENED retries the load; any other state leaves the callback
						// uncalled.
						if (state == SessionState.OPENED) {
							loadAlbums(activity, userId, callback);
						}
					}
				});
			} else {
				callback.onResult(false, false, -1, null);
			}
			return;
		}
		graphRequest(userId + "/albums", callback, new Parser() {

			@Override
			public void parse(JSONArray data) throws JSONException {
				ArrayList<FacebookAlbum> loaded = new ArrayList<FacebookAlbum>();
				// The friends pseudo-album comes first, and only in the user's own list.
				if ("me".equals(userId)) {
					loaded.add(new FacebookAlbum("friends", activity.getString(R.string.facebook_friends), null));
				}
				for (int i = 0; i < data.length(); i++) {
					JSONObject album = data.getJSONObject(i);
					// A missing id throws a JSONException, which is reported as an error answer;
					// name and picture may be absent.
					loaded.add(new FacebookAlbum(album.getString("id"), album.optString("name"), album.optString("picture", null)));
				}
				albums = loaded;
			}
		});
	}

	/** Loads the photos of an album into photos. */
	public static void loadPhotos(Activity activity, String albumId, final ResultCallback callback) {
		graphRequest(albumId + "/photos", new ResponseCallback<String>() {

			@Override
			public void onResult(boolean loaded, boolean success, int errorResultCode, String response) {
				// Both an unreachable server and an error answer reach the callback as false.
				callback.onResult(loaded && success, response);
			}
		}, new Parser() {

			@Override
			public void parse(JSONArray data) throws JSONException {
				ArrayList<FacebookPhoto> loaded = new ArrayList<FacebookPhoto>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject photo = data.getJSONObject(i);
					// Width and height default to 0 when missing.
					loaded.add(new FacebookPhoto(photo.getString("source"), photo.optString("picture", null), photo.optInt("width"), photo.optInt("height")));
				}
				photos = loaded;
			}
		});
	}

	private interface Parser {
		void parse(JSONArray data) throws JSONException;
	}

	/** GETs a graph path and hands the "data" array of the answer to the parser. */
	private static void graphRequest(String graphPath, final ResponseCallback<String> callback, final Parser parser) {
		// The generation is captured before sending, so a cancel during the request is noticed.
		final int sent = generation;
		Request.newGraphPathRequest(Session.getActiveSession(), graphPath, new Request.Callback() {

			@Override
			public void onCompleted(Response response) {
				// A cancelled request or a transport error reports not loaded, even if a body came
				// back.
				if (sent != generation || response.getError() != null) {
					callback.onResult(false, false, -1, null);
					return;
				}
				String body = response.getRawResponse();
				try {
					JSONObject json = new JSONObject(body);
					JSONObject error = json.optJSONObject("error");
					if (error != null) {
						// An error object in the body reports loaded but unsuccessful, with its
						// code and message.
						callback.onResult(true, false, error.optInt("code"), error.optString("message"));
						return;
					}
					parser.parse(json.getJSONArray("data"));
					// The callback gets the raw body; the parsed list is already in albums or
					// photos.
					callback.onResult(true, true, 0, body);
				} catch (JSONException e) {
					// Malformed JSON counts as loaded but unsuccessful, with code 0 and the
					// parser's message.
					callback.onResult(true, false, 0, e.getMessage());
				}
			}
		}).executeAsync();
	}
}
