/*
 * Spinner adapter that offers the quantities 0 through 500 as text, one per position. getView and
 * getDropDownView inflate their own layouts, reuse recycled views through the ViewHolder kept in
 * the tag, and set the label to the position as a string. The data is fixed, and this class never
 * calls notifyChanged, so registered observers are only stored.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import print.io.R;

public class QuantityAdapter implements SpinnerAdapter {

	private LayoutInflater inflater;
	private final DataSetObservable observable = new DataSetObservable();

	public QuantityAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// 501 positions, covering 0 to 500 inclusive.
		return 501;
	}

	@Override
	public Object getItem(int position) {
		// Each item is its position as text: position 12 gives "12".
		return "" + position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			view = inflater.inflate(R.layout.spinner_quantity, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.bind(position);

		return view;
	}
	class ViewHolder {
		private TextView label;

		public ViewHolder(View viewBase) {
			// The root of the inflated layout must itself be a TextView, or this cast fails.
			label = (TextView) viewBase;
		}

		public void bind(int position) {
			label.setText((String) getItem(position));
		}
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		if (view == null) {
			// Dropdown rows use their own layout but share the same holder and binding.
			view = inflater.inflate(R.layout.spinner_quantity_dropdown, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.bind(position);

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// Always false, since the count is fixed at 501.
		return getCount() == 0;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
