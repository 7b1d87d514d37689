/*
 * Lists products by name and narrows them as the user types. getFilter builds a TextFilter over
 * the full list, and its show() swaps visibleProducts for the matches and redraws the list. The
 * full list is kept apart, so each new query filters from all products rather than from the last
 * result.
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
import print.io.beans.Product;

/**
 * Product search results: one text row per product whose name contains the typed text, ignoring
 * case. The text color fits the list's background (dark side menu, light product screen).
 */
public class SearchProductsAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater inflater;
	private List<Product> products;
	/**
	 * Starts as the same list as products, and filter results replace it rather than change it in
	 * place.
	 */
	private List<Product> visibleProducts;
	private int textColor;

	public SearchProductsAdapter(Context context, List<Product> products, int textColor) {
		this.inflater = LayoutInflater.from(context);
		this.products = products;
		this.visibleProducts = products;
		this.textColor = textColor;
	}

	@Override
	public int getCount() {
		return visibleProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_search_product, parent, false);
		}
		// The row layout's root is the TextView itself.
		TextView textView = (TextView) convertView;
		// Set on every bind, because a recycled row may come from another list.
		textView.setTextColor(textColor);
		textView.setText(visibleProducts.get(position).getName());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new TextFilter<Product>(products) {
			@Override
			protected String textOf(Product product) {
				return product.getName();
			}

			@Override
			protected void show(List<Product> found) {
				visibleProducts = found;
				notifyDataSetChanged();
			}
		};
	}
}
