package print.io.beans;

import com.google.gson.Gson;

/**
 * A currency; its format holds "{1}" where the amount goes, e.g. "${1}" or "{1} EUR".
 * Saved in the preferences as JSON.
 */
public class Currency {

	private String code;
	private String format;

	/** Null for an empty string. */
	public static Currency fromJson(String json) {
		return new Gson().fromJson(json, Currency.class);
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	/** The format with the amount put in, e.g. "$12". */
	public String format(String amount) {
		// Replaces every "{1}", not only the first. A format without "{1}" comes back unchanged.
		return format.replace("{1}", amount);
	}

	public String getCode() {
		return code;
	}

	public String getFormat() {
		return format;
	}
}
