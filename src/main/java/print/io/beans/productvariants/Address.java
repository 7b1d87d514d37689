package print.io.beans.productvariants;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppUtils;

/**
 * A shipping address. Built from a JSONObject with the keys FirstName, LastName, AddressLine1,
 * City, State, PostalCode and CountryCode (missing keys stay null). The user's saved
 * addresses are kept in the preferences as a JSON list.
 */
public class Address {

	private static final String PREF_ADDRESSES = "ADDRESSES";

	private String firstName;
	private String lastName;
	private String addressLine1;
	private String city;
	private String state;
	private String postalCode;
	private String countryCode;

	public Address(JSONObject json) {
		// Missing keys stay null, not "". Gson saves and loads by field name (firstName...), not
		// by these capitalised keys, so the two formats differ.
		firstName = json.optString("FirstName", null);
		lastName = json.optString("LastName", null);
		addressLine1 = json.optString("AddressLine1", null);
		city = json.optString("City", null);
		state = json.optString("State", null);
		postalCode = json.optString("PostalCode", null);
		countryCode = json.optString("CountryCode", null);
	}

	/** The saved addresses, in the order they were saved; an empty list when there are none. */
	public static List<Address> loadAddresses(Context context) {
		// Null when nothing is saved; Gson returns null for null input, which becomes an empty
		// list below.
		String json = AppUtils.getPreferences(context).getString(PREF_ADDRESSES, null);
		// Gson sets the fields directly; the JSONObject constructor is not called.
		List<Address> addresses = new Gson().fromJson(json, new TypeToken<ArrayList<Address>>() {}.getType());
		return addresses != null ? addresses : new ArrayList<Address>();
	}

	/** Replaces the saved addresses with the given list. */
	public static void saveAddresses(Context context, List<Address> addresses) {
		// commit writes synchronously; a null list is saved as "null" and loads back as an empty
		// list.
		AppUtils.getPreferences(context).edit().putString(PREF_ADDRESSES, new Gson().toJson(addresses)).commit();
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getCountryCode() {
		return countryCode;
	}
}
