// Stand-in for the Facebook Android SDK's com.facebook.SessionState (sign-in service, not served by
// any registry): the states a local stand-in Session goes through.
package com.facebook;

public enum SessionState {
	/**
	 * Unlike the SDK, there is no OPENING or CLOSED_LOGIN_FAILED state.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED
}
