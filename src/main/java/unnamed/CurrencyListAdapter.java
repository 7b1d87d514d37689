/*
 * Backs a filterable currency list that keeps the full list next to a visible subset. The subset
 * drives the count, the items and the rows. Each row is a single text line: the code, two spaces,
 * then the symbol.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.Currency;

/**
 * Currency rows (code and symbol); the filter keeps the currencies whose code contains the typed
 * text, ignoring case.
 */
public class CurrencyListAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater inflater;
	private List<Currency> currencies;
	private List<Currency> visibleCurrencies;

	public CurrencyListAdapter(Context context, List<Currency> currencies) {
		this.inflater = LayoutInflater.from(context);
		this.currencies = currencies;
		this.visibleCurrencies = currencies;
	}

	@Override
	public int getCount() {
		return visibleCurrencies.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleCurrencies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row layout's root has to be a TextView, because getView casts the whole view to
			// one.
			convertView = inflater.inflate(R.layout.list_item_currency, parent, false);
		}
		Currency currency = visibleCurrencies.get(position);
		// The symbol is the currency's format without its amount placeholder, e.g. "${1}" gives "$".
		((TextView) convertView).setText(currency.getCode() + "  " + currency.getFormat().replace("{1}", "").trim());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Matching reads only the code, so typing a symbol finds nothing.
		return new TextFilter<Currency>(currencies) {
			@Override
			protected String textOf(Currency currency) {
				return currency.getCode();
			}

			@Override
			protected void show(List<Currency> found) {
				// The full list is left as it was, so a new search works from every currency
				// again.
				visibleCurrencies = found;
				notifyDataSetChanged();
			}
		};
	}
}
