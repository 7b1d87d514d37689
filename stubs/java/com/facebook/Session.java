// Stand-in for the Facebook Android SDK's com.facebook.Session (sign-in service, not served by any
// registry). There is no real sign-in: a session opens locally at once with a local token, grants
// the read permissions asked for, and calls its StatusCallback on every state change.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {

	/** Told of every state change of the session it was opened with. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** Read permissions asked for on an open session. */
	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();
	private String accessToken;
	private StatusCallback callback;

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Makes a new active session and opens it locally; the callback hears OPENED before this returns. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		// allowLoginUI is ignored here, while in the SDK the login screen may be shown and the
		// session opens later.
		Session session = new Session(activity);
		session.callback = callback;
		setActiveSession(session);
		session.accessToken = "local-" + System.currentTimeMillis();
		session.setState(SessionState.OPENED);
		return session;
	}

	private void setState(SessionState newState) {
		state = newState;
		if (callback != null) {
			callback.call(this, newState, null);
		}
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	/** The local token sent with graph requests; null when the session is not open. */
	public String getAccessToken() {
		return isOpened() ? accessToken : null;
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new FacebookException("Session is not open");
		}
		// Permissions are granted at once without any dialog, unlike the SDK.
		for (String p : request.permissions) {
			if (!permissions.contains(p)) {
				permissions.add(p);
			}
		}
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/** No sign-in screen is ever started, so no result belongs to the session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void close() {
		if (!isClosed()) {
			setState(SessionState.CLOSED);
		}
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		close();
	}
}
