package unnamed;

/**
 * The OAuth access token a photo service gave; RestClient.oAuthRequest sends it with the request.
 */
public class OAuthCredentials {

	private final String token;

	public OAuthCredentials(String token) {
		// Set once here and never changed afterwards.
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
