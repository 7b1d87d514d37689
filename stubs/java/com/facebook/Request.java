// Stand-in for the Facebook Android SDK's com.facebook.Request (sign-in service, not served by any
// registry). Graph calls go to the local API replacement: GET <services url>/facebook/<graph path>
// with the session's access_token, where the services url is the system property
// "pio.services.url" (default http://localhost:8642/services). Callbacks run on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	/** Gets the users of a graph answer {"data":[{"id":..,"name":..},...]}; null when it failed. */
	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	private Request(Session session, String graphPath, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, callback);
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", new Callback() {

			@Override
			public void onCompleted(Response response) {
				callback.onCompleted(response.getError() == null ? parseUsers(response) : null, response);
			}
		});
	}

	/**
	 * This keeps only each entry's id and name, while the Facebook SDK's GraphUser exposes the
	 * whole graph object. A body that cannot be parsed gives a null list even though the response
	 * carries no error.
	 */
	private static List<GraphUser> parseUsers(Response response) {
		try {
			JSONArray data = new JSONObject(response.getRawResponse()).getJSONArray("data");
			List<GraphUser> users = new ArrayList<GraphUser>(data.length());
			for (int i = 0; i < data.length(); i++) {
				JSONObject user = data.getJSONObject(i);
				users.add(new GraphUser(user.optString("id"), user.optString("name")));
			}
			return users;
		} catch (Exception e) {
			return null;
		}
	}

	/** Runs the requests one after another off the main thread. */
	public static void executeBatchAsync(final Request... requests) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (Request request : requests) {
					request.executeAndWait();
				}
			}
		}).start();
	}

	public void executeAsync() {
		executeBatchAsync(this);
	}

	private void executeAndWait() {
		final Response response = get();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					callback.onCompleted(response);
				}
			});
		}
	}

	private Response get() {
		try {
			String base = System.getProperty("pio.services.url", "http://localhost:8642/services");
			String token = session != null ? session.getAccessToken() : null;
			String url = base + "/facebook/" + graphPath + (token != null ? "?access_token=" + URLEncoder.encode(token, "UTF-8") : "");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				int code = connection.getResponseCode();
				InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				if (in != null) {
					byte[] buffer = new byte[4096];
					int count;
					while ((count = in.read(buffer)) != -1) {
						body.write(buffer, 0, count);
					}
					in.close();
				}
				if (code >= 400) {
					return new Response(null, new FacebookException("HTTP " + code + ": " + body.toString("UTF-8")));
				}
				return new Response(body.toString("UTF-8"), null);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return new Response(null, new FacebookException(e));
		}
	}
}
