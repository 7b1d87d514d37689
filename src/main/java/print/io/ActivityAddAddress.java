/*
 * Lets the user enter a shipping address and stores it in the locally saved address list,
 * replacing one entry or appending a new one. onCreate loads the list, fills the fields from the
 * edited entry and asks the API for countries; the callback fills the country drop-down and sets
 * countries. onClickSave reads the fields, refuses until the countries have arrived, builds an
 * Address from JSON and saves the whole list before finishing.
 */
package print.io;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.Country;
import print.io.beans.productvariants.Address;
import print.io.beans.response.CountriesResponse;

import unnamed.ApiRequests;
import unnamed.DialogApiCallback;
import unnamed.DialogFactory;
import unnamed.StringUtils;

/**
 * Adds a shipping address, or edits the saved one at the position given as ADDRESS_TO_EDIT (-1
 * adds a new one). The country is picked from the API's country list; every field but the state
 * is required. Saving ends the screen with RESULT_OK; leaving it otherwise gives RESULT_CANCELED.
 */
public class ActivityAddAddress extends ActivitySideMenu {

    /**
     * Position in addresses being edited, or -1 when adding; read from the intent in onCreate.
     */
    private int addressIndex;
    private List<Address> addresses;
    /**
     * Null until the countries response arrives; its order matches the drop-down's entries, so a
     * drop-down position indexes it directly.
     */
    private List<Country> countries;

    /**
     * Trimmed, so a field holding only spaces counts as empty in onClickSave.
     */
    private String getFieldText(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void setFieldText(int id, String text) {
        ((EditText) findViewById(id)).setText(text);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is set after the activity is finished; onClickSave does the same
        // after its own finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickBack(View v) {
        onBackPressed();
    }

    public void onClickSave(View v) {
        String firstName = getFieldText(R.id.edittext_first_name);
        String lastName = getFieldText(R.id.edittext_last_name);
        String addressLine1 = getFieldText(R.id.edittext_address_line1);
        String city = getFieldText(R.id.edittext_city);
        String postalCode = getFieldText(R.id.edittext_postal_code);
        // Saving before the country list arrives would leave no country to read, so that case gets
        // the same alert as an empty field.
        if (StringUtils.isEmpty(firstName) || StringUtils.isEmpty(lastName) || StringUtils.isEmpty(addressLine1)
                || StringUtils.isEmpty(city) || StringUtils.isEmpty(postalCode) || countries == null) {
            DialogFactory.showAlert(this, getString(R.string.fill_required_fields));
            return;
        }
        // The address goes through JSON into Address's constructor; if a JSONException is thrown,
        // it is printed and the list is left unchanged, but the save, RESULT_OK and finish below
        // still run.
        try {
            JSONObject json = new JSONObject();
            json.put("FirstName", firstName);
            json.put("LastName", lastName);
            json.put("AddressLine1", addressLine1);
            json.put("City", city);
            json.put("State", getFieldText(R.id.edittext_state));
            json.put("PostalCode", postalCode);
            // The selected position maps straight to the country, e.g. position 2 gives
            // countries.get(2).getCode().
            json.put("CountryCode", countries.get(((Spinner) findViewById(R.id.spinner_country)).getSelectedItemPosition()).getCode());
            if (addressIndex >= 0) {
                addresses.set(addressIndex, new Address(json));
            } else {
                addresses.add(new Address(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole list is written back, holding both the edited or added entry and all the
        // others.
        Address.saveAddresses(this, addresses);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        // The list is loaded before the index is read because an edit looks its entry up in it;
        // addresses.get assumes the index is within the list.
        addresses = Address.loadAddresses(this);
        addressIndex = getIntent().getIntExtra("ADDRESS_TO_EDIT", -1);
        final Address address = addressIndex >= 0 ? addresses.get(addressIndex) : null;
        if (address != null) {
            setFieldText(R.id.edittext_first_name, address.getFirstName());
            setFieldText(R.id.edittext_last_name, address.getLastName());
            setFieldText(R.id.edittext_address_line1, address.getAddressLine1());
            setFieldText(R.id.edittext_city, address.getCity());
            setFieldText(R.id.edittext_state, address.getState());
            setFieldText(R.id.edittext_postal_code, address.getPostalCode());
        }

        // The response comes later through this callback, which reads the final address captured
        // here.
        ApiRequests.getCountries(this, new DialogApiCallback<CountriesResponse>() {
            @Override
            public void onResponse(CountriesResponse response) {
                countries = response.getCountries();
                List<String> names = new ArrayList<String>();
                for (Country country : countries) {
                    names.add(country.getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityAddAddress.this, android.R.layout.simple_spinner_item, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Spinner spinner = (Spinner) findViewById(R.id.spinner_country);
                spinner.setAdapter(adapter);
                // An edited address keeps its country; a new one starts at the shipping country.
                String code = address != null ? address.getCountryCode() : getSelectedCountry().getCode();
                // If indexOf gives -1, Math.max turns it into 0, so the drop-down shows the first
                // country.
                spinner.setSelection(Math.max(0, countries.indexOf(Country.findByCode(countries, code))));
            }
        });
    }
}
