package unnamed;

/**
 * Answer of a request (the Runnables of print.io.network.RestClient call it): loaded is false when
 * the server could not be reached, success is false when it answered with an error;
 * errorResultCode is the HTTP status; response is the parsed answer, null unless both are true.
 */
public interface ResponseCallback<T> {
	void onResult(boolean loaded, boolean success, int errorResultCode, T response);
}
