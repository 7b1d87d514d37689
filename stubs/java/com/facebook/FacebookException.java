// Stand-in for the Facebook Android SDK's com.facebook.FacebookException (sign-in service, not
// served by any registry): an unchecked error of the stand-in session and requests.
package com.facebook;

public class FacebookException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}

	public FacebookException(Throwable cause) {
		super(cause);
	}
}
