/*
 * Backs a filterable country list. The countries field holds the full list and visibleCountries
 * holds the subset on screen; count, item and row all read the visible subset. getFilter builds a
 * filter over the full list, and its show callback swaps in the found subset and refreshes the
 * list. Flags load at an eighth of the screen width.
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
import print.io.beans.Country;
import print.io.imageloader.MyImageView;

/**
 * Country rows (flag and name); the filter keeps the countries whose name contains the typed
 * text, ignoring case.
 */
public class CountryListAdapter extends BaseAdapter implements Filterable {

	private Context context;
	private LayoutInflater inflater;
	private List<Country> countries;
	private List<Country> visibleCountries;
	private int flagSize;

	public CountryListAdapter(Context context, List<Country> countries) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.countries = countries;
		this.visibleCountries = countries;
		// One eighth of the screen width: 1080 px gives 135 px, and integer division drops any
		// remainder.
		flagSize = context.getResources().getDisplayMetrics().widthPixels / 8;
	}

	@Override
	public int getCount() {
		return visibleCountries.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleCountries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_country, parent, false);
		}
		Country country = visibleCountries.get(position);
		((TextView) convertView.findViewById(R.id.textview_country_name)).setText(country.getName());
		ImageLoader.displayLocal(context, country.getFlagUrl(), (MyImageView) convertView.findViewById(R.id.imageview_country_flag),
				R.drawable.placeholder_flag, flagSize, null);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Each call builds a new filter and hands it the full list, which is never reassigned,
		// rather than the last result.
		return new TextFilter<Country>(countries) {
			@Override
			protected String textOf(Country country) {
				return country.getName();
			}

			@Override
			protected void show(List<Country> found) {
				// The list is replaced, not edited, so the full list stays whole for the next
				// search.
				visibleCountries = found;
				notifyDataSetChanged();
			}
		};
	}
}
