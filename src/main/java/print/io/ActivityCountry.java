/*
 * Lists countries fetched from the API, sorted by name and filterable by the search field, so the
 * user can pick one. Picking a country stores it and its currency, then closes the screen.
 * loadCountries runs from onResume inside AppUtils.runInBackground, and the dataFetched flag skips
 * it once a non-empty list is shown. onNewIntent clears the flag, and onPause cancels any batch
 * still in flight. The loader, showCountries and the item click handler share countries,
 * selectedCountry and selectedCurrency.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import print.io.beans.Country;
import print.io.beans.Currency;
import print.io.beans.response.CountriesResponse;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.ApiRequests;
import unnamed.DialogApiCallback;
import unnamed.ConfirmDialog;
import unnamed.CountryListAdapter;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;
import unnamed.Logger;
import unnamed.ShippingToDialog;
import unnamed.StringUtils;

public class ActivityCountry extends ActivitySideMenu {

  private static final Logger logger = new Logger(ActivityCountry.class);
  private ListView countryList;
  private EditText searchField;
  private TextWatcher searchWatcher;
  private LifecycleHelper dataRequest;
  /**
   * Set to true only after a non-empty list has been shown, so a failed or cancelled load is
   * retried on the next onResume.
   */
  private boolean dataFetched;

  /**
   * Written by the getCountries response handler and sorted in place by showCountries.
   */
  private List<Country> countries;
  /**
   * Starts as the stored selection read in the loader, and is replaced when a list item is
   * clicked.
   */
  private Country selectedCountry;
  private Currency selectedCurrency;

  private void loadCountries() {
    if (dataFetched) {
      return;
    }

    AppUtils.runInBackground(new Runnable() {
      @Override public void run() {
        showLoadingDialog();

        // Drops a helper left from an earlier load before dataRequest points at the new one.
        if (dataRequest != null) {
          dataRequest.cancel();
        }

        waitForLocaleLoad();

        // Read after waitForLocaleLoad, so that showCountries can name the current shipping
        // country.
        selectedCountry = getSelectedCountry();
        selectedCurrency = getSelectedCurrency();

        // onComplete and onError run once all requests registered with this helper have finished;
        // countries is filled by the response handler below.
        dataRequest = new LifecycleHelper(ActivityCountry.this) {
          @Override public void onComplete() {
            // When no countries arrived, only the error dialog is shown and dataFetched stays
            // false.
            if (AppUtils.isEmpty(countries)) {
              DialogFactory.showErrorDialog(ActivityCountry.this);
              logger.warn("Something was not fetched by batch API call.");
              return;
            }

            logger.info("Data fetched successfully.");
            dataFetched = true;

            showCountries();
          }

          @Override public void onError() {
            finish();
          }
        };

        // The handler has to be registered before dataRequest.start() runs the batch.
        ApiRequests.getCountries(dataRequest, ActivityCountry.this, new DialogApiCallback<CountriesResponse>() {
          @Override public void onResponse(CountriesResponse response) {
            countries = response.getCountries();
          }
        });

        dataRequest.start();

        hideLoadingDialog();
      }
    });
  }

  /**
   * Sorts with String.compareTo, which is case-sensitive, so "Zambia" comes before "albania"
   * because uppercase letters sort first.
   */
  private void showCountries() {
    Collections.sort(countries, new Comparator<Country>() {
      @Override
      public int compare(Country lhs, Country rhs) {
        return lhs.getName().compareTo(rhs.getName());
      }
    });

    // Each load installs a fresh adapter, which has no filter applied yet.
    countryList.setAdapter(new CountryListAdapter(this, countries));

    // Clearing the text fires the search watcher with an empty string, which resets the new
    // adapter's filter to match the empty field.
    if (StringUtils.hasText(searchField.getText().toString())) {
      searchField.setText("");
    }

    // When a country is already selected, the dialog names it, and OK closes the screen while
    // keeping that choice; otherwise the user stays on the list.
    if (selectedCountry != null) {
      final ShippingToDialog dialog = new ShippingToDialog();
      dialog.setMessage(getString(R.string.shipping_to, selectedCountry.getName()));
      dialog.setCallback(new ConfirmDialog.Callback() {
        @Override
        public void onResult(boolean okClicked) {
          if (okClicked) {
            finish();
          }
        }
      });
      dialog.show(getSupportFragmentManager(), ActivityCountry.class.getName());
    }
  }

  /**
   * Nothing is saved unless both a country and a currency are set; commit() writes the preference
   * before finish() runs.
   */
  private void saveSelectionAndFinish() {
    if (selectedCountry != null && selectedCurrency != null) {
      selectCountry(selectedCountry);
      selectCurrency(selectedCurrency);
      getPrefs().edit().putBoolean("PLAY_VIDEO", false).commit();
      finish();
    }
  }

  @Override
  public void onClickClearText(View view) {
    searchField.setText("");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_country);

    findViewById(R.id.layout_back_button).setOnClickListener(this);

    countryList = (ListView) findViewById(R.id.listview_choose_country);
    countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position,
          long id) {
        final Country c = (Country) countryList.getAdapter()
            .getItem(position);

        // Changing country with items in the cart needs confirmation first; only OK takes the
        // new country and saves it.
        if (selectedCountry != null && c != null && !c.getCode().equals(selectedCountry.getCode()) && getShoppingCart().getItems().size() > 0) {
          DialogFactory.showConfirmDialog(ActivityCountry.this, getString(R.string.change_country_notification), new ConfirmDialog.Callback() {
            @Override
            public void onResult(boolean okClicked) {
              if (okClicked) {
                selectedCountry = c;
                selectedCurrency = selectedCountry.getCurrency();
                saveSelectionAndFinish();
              }
            }
          });
        } else {
          // Reached when nothing was selected before, the same country code was tapped, or the
          // cart is empty.
          selectedCountry = c;
          selectedCurrency = selectedCountry.getCurrency();
          saveSelectionAndFinish();
        }
      }
    });

    searchWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before,
          int count) {
        // The adapter is null until showCountries runs, so text typed before the data arrives
        // filters nothing.
        if(countryList.getAdapter() != null) {
          ((CountryListAdapter) countryList.getAdapter()).getFilter().filter(s);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) { /* UNUSED */
      }

      @Override
      public void afterTextChanged(Editable s) { /* UNUSED */
      }
    };

    searchField = (EditText) findViewById(R.id.edittext_search);
    searchField.addTextChangedListener(searchWatcher);
    searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter key usually arrives as IME_NULL along with its KeyEvent.
        if (actionId == EditorInfo.IME_ACTION_DONE
          || actionId == EditorInfo.IME_NULL) {
          v.clearFocus();
          AppUtils.hideKeyboard(ActivityCountry.this, searchField);
          return true;
        }
        // Other IME actions come with a null event and are left to the default handling.
        if (event == null) {
          return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
          v.clearFocus();
          AppUtils.hideKeyboard(ActivityCountry.this, searchField);
          return true;
        }
        return false;
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Removing the watcher stops it from firing against a destroyed list.
    searchField.removeTextChangedListener(searchWatcher);
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Reload the data on the next resume
    dataFetched = false;
  }

  @Override
  protected void onPause() {
    super.onPause();

    // If the batch had not completed, dataFetched is still false, so onResume starts a new load.
    if (dataRequest != null) {
      dataRequest.cancel();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    Analytics.getInstance(this).trackScreen("Select Country");
    loadCountries();
  }
}
