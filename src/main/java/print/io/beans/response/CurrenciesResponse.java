package print.io.beans.response;

import java.util.List;

import print.io.beans.Currency;

/**
 * Answer of the currencies request: the currencies prices can be shown in.
 */
public class CurrenciesResponse {

	/**
	 * Gson fills this from the "currencies" key; it stays null if the answer lacks it.
	 */
	private List<Currency> currencies;

	public List<Currency> getCurrencies() {
		return currencies;
	}
}
