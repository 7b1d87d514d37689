/*
 * Lists saved shipping addresses so the user can pick, edit, delete or add one. Each resume
 * reloads the addresses. With none saved, it opens the add-address screen for a result, and a
 * cancelled return closes this screen. Otherwise it fetches the country list once and builds an
 * adapter, which reports swipe actions back through the Listener methods. Picking an address leads
 * to shipment review, passing the address by its index in the saved list once its country matches
 * the selected one.
 */
package print.io;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import print.io.beans.Country;
import print.io.beans.productvariants.Address;
import print.io.beans.response.CountriesResponse;
import print.io.view.swipe.SwipeItemView;

import unnamed.Analytics;
import unnamed.AddressAdapter;
import unnamed.AnalyticsEvent;
import unnamed.ApiRequests;
import unnamed.AppUtils;
import unnamed.DialogApiCallback;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;

public class ActivityChooseShippingAddress extends ActivitySideMenu implements SwipeItemView.Listener<Address> {

    /**
     * Created on the first refresh, after countries arrive, and released at the start of each
     * resume.
     */
    private AddressAdapter addressAdapter;

    private List<Country> countries;
    /**
     * Positions in this list identify addresses to other screens, so it is reloaded from storage
     * before each display.
     */
    private List<Address> addresses;

    /**
     * Needs countries to be set, since the adapter is built with them on the first call; later
     * calls only reload the addresses and hand them to the adapter.
     */
    private void refreshAddresses() {
        // Set adapter if needed.
        if (addressAdapter == null) {
            addressAdapter = new AddressAdapter(this, this, countries);
            ((ListView) findViewById(R.id.listview_addresses)).setAdapter(addressAdapter);
        }

        // Refresh addresses.
        addresses = Address.loadAddresses(this);
        addressAdapter.setAddresses(addresses);
    }

    private void useExistingAddress(Address address) {
        Analytics.getInstance(this).track(new AnalyticsEvent("Addresses", "Shipping Address - Use Existing", "Shipping Address - Use Existing", 0L));

        Intent intent = new Intent(this, ActivityShipmentReview.class);
        // Passes the address by position, e.g. 2 for the third saved address, so this list must
        // match the stored order.
        intent.putExtra("CHOSEN_ADDRESS", addresses.indexOf(address));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void setOutsideTouchListener(View.OnTouchListener listener) {
        findViewById(R.id.view_outside).setOnTouchListener(listener);
    }

    @Override
    public void onDelete(final Address address) {
        // On confirmation the address is removed and the shorter list is saved and shown again.
        // Deleting the last one opens add-address with -1, the same value used for creating a new
        // address.
        DialogFactory.showConfirmDialog(this, getString(R.string.delete_address), new ConfirmDialog.Callback() {
            @Override
            public void onResult(boolean delete) {
                if (delete) {
                    addresses.remove(address);

                    Address.saveAddresses(ActivityChooseShippingAddress.this, addresses);
                    refreshAddresses();

                    // If no more addresses, go to add address screen.
                    if (AppUtils.isEmpty(addresses)) {
                        Intent intent = new Intent(ActivityChooseShippingAddress.this, ActivityAddAddress.class);
                        intent.putExtra("ADDRESS_TO_EDIT", -1);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            }
        });
    }

    @Override
    public void onEdit(Address address) {
        Intent intent = new Intent(this, ActivityAddAddress.class);
        intent.putExtra("ADDRESS_TO_EDIT", addresses.indexOf(address));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * An address in the selected country (compared ignoring case) goes straight to review.
     * Otherwise, if the country is changeable, the user is asked and, on yes, the selection
     * switches to the address's country before review; if not, an alert names the current country.
     */
    @Override
    public void onSelect(final Address address) {
        // If address had same country code as selected country, use it.
        if (address.getCountryCode().equalsIgnoreCase(getSelectedCountry().getCode())) {
            useExistingAddress(address);
        } else {
            // If changeable country, ask if we want to change.
            if (PIO.getConfig().isChangeableCountry()) {
                DialogFactory.showConfirmDialog(this, getString(R.string.ship_to_different_country), new ConfirmDialog.Callback() {
                    @Override
                    public void onResult(boolean changeCountry) {
                        if (changeCountry) {
                            // Save new country, use address.
                            selectCountry(Country.findByCode(countries, address.getCountryCode()));
                            useExistingAddress(address);
                        }
                    }
                });
            } else {
                // Notify we cannot ship to other country.
                DialogFactory.showAlertDialog(this, getString(R.string.ship_to_different_country_not_changeable, getSelectedCountry().getName()));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 49157 is the code onResume uses when no addresses exist; a cancelled return leaves
        // nothing to list, so this screen closes.
        if (requestCode == 49157 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickAddAddress(View v) {
        Analytics.getInstance(this).track(new AnalyticsEvent("Addresses", "Shipping Address - Create New", "Shipping Address - Create New", 0L));

        Intent intent = new Intent(this, ActivityAddAddress.class);
        intent.putExtra("ADDRESS_TO_EDIT", -1);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void onClickBack(View v) {
        onBackPressed();
    }

    @Override
    public void onClickHelp(View view) {
        DialogFactory.showHelpDialog(this, getString(R.string.pop_up_select_address_page));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_shipping_address);
    }

    @Override
    protected void onResume() {
        if (addressAdapter != null)
            addressAdapter.release();

        super.onResume();

        // Load addresses.
        addresses = Address.loadAddresses(this);
        // If no addresses, immediately switch to add address screen.
        if (AppUtils.isEmpty(addresses)) {
            Intent intent = new Intent(this, ActivityAddAddress.class);
            intent.putExtra("ADDRESS_TO_EDIT", -1);
            startActivityForResult(intent, 49157);
        } else {
            // Fetch countries if needed.
            if (countries == null) {
                // Countries are fetched only while the field is null, and the adapter is built
                // only after they arrive.
                ApiRequests.getCountries(this, new DialogApiCallback<CountriesResponse>() {
                    @Override
                    public void onResponse(CountriesResponse response) {
                        countries = response.getCountries();
                        refreshAddresses();
                    }
                });
            } else {
                refreshAddresses();
            }

            Analytics.getInstance(this).trackScreen("Choose Shipping Address");
        }
    }
}
