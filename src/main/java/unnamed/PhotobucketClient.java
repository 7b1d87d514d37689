/*
 * Tracks the Photobucket sign-in through a token kept by AuthFlow: isLoggedIn checks it, authorize
 * obtains it and logout clears it. Both loaders follow the same path. They check for the token
 * first, then send it as the oauth_token parameter of an asynchronous GET to the services server.
 * Finally they read the JSON answer into a new list for the callback.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.PhotobucketAlbum;
import print.io.beans.PhotobucketPhoto;
import print.io.network.RestClient;

/**
 * Photobucket sign-in (stand-in, see AuthFlow) and the user's albums and photos from the services
 * server. The callbacks get a status code: -1 when not signed in, 200 when the answer could not be
 * read, 0 when the server could not be reached; the list is never null.
 */
public class PhotobucketClient {

	/**
	 * The key under which AuthFlow stores and looks up this service's token.
	 */
	private static final String SERVICE = "PHOTOBUCKET";

	public interface AlbumsCallback {
		void onResult(boolean success, int code, ArrayList<PhotobucketAlbum> albums);
	}

	public interface PhotosCallback {
		void onResult(boolean success, int code, ArrayList<PhotobucketPhoto> photos);
	}

	public static boolean isLoggedIn(Context context) {
		return AuthFlow.getToken(context, SERVICE) != null;
	}

	public static void authorize(Context context, ResultCallback callback) {
		AuthFlow.signIn(context, SERVICE, callback);
	}

	public static void logout(Context context) {
		AuthFlow.saveToken(context, SERVICE, null);
	}

	/** {"albums":[{"id":..,"name":..,"thumb":..}]} */
	public static void loadAlbums(Context context, final AlbumsCallback callback) {
		// A signed-out caller is answered at once, on the calling thread, and no request is sent.
		if (!isLoggedIn(context)) {
			callback.onResult(false, -1, new ArrayList<PhotobucketAlbum>());
			return;
		}
		RestClient.asyncGet(AuthFlow.getServicesUrl() + "/photobucket/albums", params(context), new ResultCallback() {

			@Override
			public void onResult(boolean success, String result) {
				ArrayList<PhotobucketAlbum> albums = new ArrayList<PhotobucketAlbum>();
				// Here success is false because the request itself failed, not because of the
				// body.
				if (!success) {
					callback.onResult(false, 0, albums);
					return;
				}
				try {
					JSONArray array = new JSONObject(result).getJSONArray("albums");
					for (int i = 0; i < array.length(); i++) {
						JSONObject album = array.getJSONObject(i);
						// A missing "id" or "name" becomes an empty string, while a missing
						// "thumb" becomes null.
						albums.add(new PhotobucketAlbum(album.optString("id"), album.optString("name"), album.optString("thumb", null)));
					}
					callback.onResult(true, 200, albums);
				} catch (JSONException e) {
					// This catches a malformed body or a missing "albums" array. The list passed
					// on may still hold the albums read before the bad entry.
					callback.onResult(false, 200, albums);
				}
			}
		});
	}

	/** One page of an album: {"photos":[{"url":..,"thumb":..}]}, empty after the last. */
	public static void loadPhotos(Context context, String albumId, int limit, int offset, final PhotosCallback callback) {
		if (!isLoggedIn(context)) {
			callback.onResult(false, -1, new ArrayList<PhotobucketPhoto>());
			return;
		}
		Bundle params = params(context);
		// Bundle values are strings here, so limit 20 and offset 40 are sent as "20" and "40".
		params.putString("limit", String.valueOf(limit));
		params.putString("offset", String.valueOf(offset));
		// albumId is placed into the path exactly as given.
		RestClient.asyncGet(AuthFlow.getServicesUrl() + "/photobucket/albums/" + albumId + "/photos", params, new ResultCallback() {

			@Override
			public void onResult(boolean success, String result) {
				ArrayList<PhotobucketPhoto> photos = new ArrayList<PhotobucketPhoto>();
				if (!success) {
					callback.onResult(false, 0, photos);
					return;
				}
				try {
					JSONArray array = new JSONObject(result).getJSONArray("photos");
					for (int i = 0; i < array.length(); i++) {
						JSONObject photo = array.getJSONObject(i);
						// A missing "url" becomes an empty string and a missing "thumb" becomes
						// null.
						photos.add(new PhotobucketPhoto(photo.optString("url"), photo.optString("thumb", null)));
					}
					callback.onResult(true, 200, photos);
				} catch (JSONException e) {
					// As with albums, the list may hold the photos read before the bad entry.
					callback.onResult(false, 200, photos);
				}
			}
		});
	}

	/**
	 * Each call makes a new Bundle and reads the token again, so the paging values loadPhotos adds
	 * never leak into other requests.
	 */
	private static Bundle params(Context context) {
		Bundle params = new Bundle();
		params.putString("oauth_token", AuthFlow.getToken(context, SERVICE));
		return params;
	}
}
