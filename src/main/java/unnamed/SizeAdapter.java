/*
 * Lists product variants in the currency read once from the side-menu activity at creation. Each
 * row shows the value of the variant's first option named "Print Size", matched ignoring case. It
 * also shows the price with two decimals and a dot under Locale.US before currency.format; for
 * example, 32.5 gives "32.50".
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import print.io.ActivitySideMenu;
import print.io.R;
import print.io.beans.Currency;
import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;

/**
 * Rows of print variants: the variant's print size and its price in the selected currency.
 */
public class SizeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ProductVariant> variants;
	private Currency currency;

	public SizeAdapter(ActivitySideMenu activity, List<ProductVariant> variants) {
		this.inflater = LayoutInflater.from(activity);
		this.variants = variants;
		// Read once, so a later change of currency needs a new adapter.
		this.currency = activity.getSelectedCurrency();
	}

	@Override
	public int getCount() {
		return variants.size();
	}

	@Override
	public Object getItem(int position) {
		return variants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_size, parent, false);
		}
		ProductVariant variant = variants.get(position);
		// Stays empty when no option is named Print Size.
		String size = "";
		for (Option option : variant.getOptions()) {
			if (option.getName().equalsIgnoreCase("Print Size")) {
				size = option.getValue();
				// The first matching option wins.
				break;
			}
		}
		((TextView) convertView.findViewById(R.id.textview_size)).setText(size);
		((TextView) convertView.findViewById(R.id.textview_size_price)).setText(
				currency.format(String.format(Locale.US, "%.2f", variant.getPriceInfo().getPrice())));
		return convertView;
	}
}
