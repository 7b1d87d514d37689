package print.io.beans.response;

/**
 * Answer of the user-info request: the country and currency guessed for the user.
 */
public class UserInfoResponse {

	/**
	 * Gson fills both by field name; a missing key leaves its field null.
	 */
	private String countryCode;
	private String currencyCode;

	public String getCountryCode() {
		return countryCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}
}
