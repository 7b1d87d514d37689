package unnamed;

import java.util.Locale;

import print.io.beans.Currency;

/**
 * Formats an amount in a currency, for example 12.5 in a currency formatted "${1}" gives
 * "$12.50".
 */
public class PriceFormatter {

	public static String format(Currency currency, double amount) {
		return currency.format(String.format(Locale.US, "%.2f", amount));
	}
}
