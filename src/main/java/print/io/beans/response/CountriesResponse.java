package print.io.beans.response;

import java.util.List;

import print.io.beans.Country;

/**
 * Answer of the countries request: the countries that can be shipped to.
 */
public class CountriesResponse {

	/**
	 * Gson fills this from the "countries" key; it stays null if the answer lacks it.
	 */
	private List<Country> countries;

	public List<Country> getCountries() {
		return countries;
	}
}
