package unnamed;

/**
 * Outcome of a sign-in or of a photo-service request: success, and the text of the answer or an
 * error message.
 */
public interface ResultCallback {
	void onResult(boolean success, String result);
}
