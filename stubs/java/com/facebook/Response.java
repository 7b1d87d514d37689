// Stand-in for the Facebook Android SDK's com.facebook.Response (sign-in service, not served by any
// registry): the answer of one stand-in graph Request.
package com.facebook;

public class Response {

	private final String rawResponse;
	private final FacebookException error;

	Response(String rawResponse, FacebookException error) {
		this.rawResponse = rawResponse;
		this.error = error;
	}

	/** The answer's body (JSON text), or null when the request failed. */
	public String getRawResponse() {
		return rawResponse;
	}

	/** Why the request failed, or null. */
	public FacebookException getError() {
		return error;
	}
}
