package unnamed;

/**
 * HTTP methods of RestClient's requests.
 */
public class HttpMethods {

	public enum Method {
		GET, POST
	}
}
