package print.io.beans;

import com.google.gson.Gson;

import java.util.List;

/**
 * A shipping country with its default currency. Saved in the preferences as JSON.
 */
public class Country {

	private String code;
	private String name;
	private String flagUrl;
	private String measurementCode;
	private Currency currency;

	/** The country with the given code (ignoring case) or null. */
	public static Country findByCode(List<Country> countries, String code) {
		if (countries != null) {
			for (Country country : countries) {
				// The stored code is the receiver, so a null search code matches nothing.
				if (country.code.equalsIgnoreCase(code)) {
					return country;
				}
			}
		}
		return null;
	}

	/** Null for an empty string. */
	public static Country fromJson(String json) {
		return new Gson().fromJson(json, Country.class);
	}

	public String toJson() {
		// Writes every field, including the nested currency, so fromJson can restore them all.
		return new Gson().toJson(this);
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getFlagUrl() {
		return flagUrl;
	}

	public String getMeasurementCode() {
		return measurementCode;
	}

	public Currency getCurrency() {
		return currency;
	}
}
