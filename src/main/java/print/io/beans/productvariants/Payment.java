package print.io.beans.productvariants;

import org.json.JSONObject;

/**
 * The payment part of an order. Built from a JSONObject with the key CurrencyCode.
 */
public class Payment {

	private String currencyCode;

	public Payment(JSONObject json) {
		currencyCode = json.optString("CurrencyCode", null);
	}
}
