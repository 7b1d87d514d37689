package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search filter of the SDK's lists: keeps the items whose text contains the typed text,
 * ignoring case, and hands them to show() on the UI thread.
 */
public abstract class TextFilter<T> extends Filter {

	private final List<T> items;

	public TextFilter(List<T> items) {
		this.items = items;
	}

	/** The text of the item that the search looks in. */
	protected abstract String textOf(T item);

	protected abstract void show(List<T> found);

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		// A null search becomes "", which every non-null text contains, so all items with text are
		// kept.
		String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
		List<T> found = new ArrayList<T>();
		for (T item : items) {
			String itemText = textOf(item);
			// Items whose text is null are never found, not even by an empty search.
			if (itemText != null && itemText.toLowerCase(Locale.getDefault()).contains(text)) {
				found.add(item);
			}
		}
		FilterResults results = new FilterResults();
		results.values = found;
		results.count = found.size();
		return results;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// results.values is the List<T> built in performFiltering, so the cast holds.
		show((List<T>) results.values);
	}
}
