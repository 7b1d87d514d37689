package print.io.beans.productvariants;

import org.json.JSONObject;

/**
 * The payment part of an order. Built from a JSONObject with the keys CurrencyCode and
 * ProofOfPayment (the PayPal payment id of a paid order).
 */
public class Payment {

	private String currencyCode;
	private String proofOfPayment;

	public Payment(JSONObject json) {
		// optString with a null default leaves a field null when its key is missing.
		currencyCode = json.optString("CurrencyCode", null);
		proofOfPayment = json.optString("ProofOfPayment", null);
	}
}
