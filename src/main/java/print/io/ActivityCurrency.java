/*
 * Lists currencies fetched from the API, filterable by the search field, so the user can pick one.
 * Tapping a currency stores it, sets RESULT_OK and closes the screen. Loading runs in the
 * background from onResume, using a LifecycleHelper that is cancelled in onPause. The dataFetched
 * flag prevents a second fetch until onNewIntent clears it.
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

import java.util.List;

import print.io.beans.Currency;
import print.io.beans.response.CurrenciesResponse;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.ApiRequests;
import unnamed.DialogApiCallback;
import unnamed.CurrencyListAdapter;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;
import unnamed.Logger;

public class ActivityCurrency extends ActivitySideMenu {

  private static final Logger logger = new Logger(ActivityCurrency.class);
  private ListView currencyList;
  private EditText searchField;
  private TextWatcher searchWatcher;
  private LifecycleHelper dataRequest;
  /**
   * Set to true only after a non-empty list is shown, so an empty or cancelled load is retried on
   * the next resume.
   */
  private boolean dataFetched;

  /**
   * Filled by the getCurrencies response handler before onComplete checks it.
   */
  private List<Currency> currencies;

  private void loadCurrencies() {
    if (dataFetched) {
      return;
    }

    AppUtils.runInBackground(new Runnable() {
      @Override public void run() {
        showLoadingDialog();

        // Cancels the helper from a previous load before it is replaced.
        if (dataRequest != null) {
          dataRequest.cancel();
        }

        waitForLocaleLoad();

        dataRequest = new LifecycleHelper(ActivityCurrency.this) {
          @Override public void onComplete() {
            // With no currencies, the error dialog appears and the flag stays false, so the list
            // stays empty until the next onResume retries.
            if (AppUtils.isEmpty(currencies)) {
              DialogFactory.showErrorDialog(ActivityCurrency.this);
              logger.warn("Something was not fetched by batch API call.");
              return;
            }

            logger.info("Data fetched successfully.");
            dataFetched = true;

            showCurrencies();
          }

          @Override public void onError() {
            finish();
          }
        };

        // The handler has to be registered before dataRequest.start(), which runs the batch and
        // then calls onComplete or onError.
        ApiRequests.getCurrencies(dataRequest, ActivityCurrency.this, new DialogApiCallback<CurrenciesResponse>() {
          @Override public void onResponse(CurrenciesResponse response) {
            currencies = response.getCurrencies();
          }
        });

        dataRequest.start();

        hideLoadingDialog();
      }
    });
  }

  /**
   * Currencies are shown in the order the response gave them, with no sorting.
   */
  private void showCurrencies() {
    currencyList.setAdapter(new CurrencyListAdapter(this, currencies));
  }

  @Override
  public void onClickClearText(View view) {
    searchField.setText("");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_currency);

    findViewById(R.id.layout_back_button).setOnClickListener(this);

    currencyList = (ListView) findViewById(R.id.listview_choose_currency);
    currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> adapterView, View view,
          int position, long id) {
        final Currency currency = (Currency) currencyList.getAdapter()
            .getItem(position);
        // The caller can rely on RESULT_OK meaning a currency was stored; a null item leaves the
        // screen open.
        if (currency != null) {
          selectCurrency(currency);
          setResult(RESULT_OK);
          finish();
        }
      }
    });

    searchWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // No adapter exists until showCurrencies runs, so early typing is ignored.
        if (currencyList.getAdapter() != null) {
          ((CurrencyListAdapter) currencyList.getAdapter()).getFilter().filter(s);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* UNUSED */ }

      @Override
      public void afterTextChanged(Editable s) { /* UNUSED */ }
    };

    searchField = (EditText) findViewById(R.id.edittext_search);
    searchField.addTextChangedListener(searchWatcher);
    searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter usually comes as IME_NULL with a KeyEvent, so both paths hide the
        // keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
          v.clearFocus();
          AppUtils.hideKeyboard(ActivityCurrency.this, searchField);
          return true;
        }
        // A null event with any other action id is not handled here.
        if (event == null) {
          return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
          v.clearFocus();
          AppUtils.hideKeyboard(ActivityCurrency.this, searchField);
          return true;
        }
        return false;
      }
    });
  }

  @Override
  protected void onDestroy() {
    ((EditText) findViewById(R.id.edittext_search)).removeTextChangedListener(searchWatcher);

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

    // An unfinished batch leaves dataFetched false, so onResume reloads.
    if (dataRequest != null) {
      dataRequest.cancel();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    Analytics.getInstance(this).trackScreen("Select Currency");
    loadCurrencies();
  }
}
