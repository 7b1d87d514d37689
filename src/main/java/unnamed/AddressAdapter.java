/*
 * Binds a list of addresses to swipe rows, filling in the name, street, city line and country
 * text. All rows register with one SwipeItemTracker, so opening one row closes the others. The
 * tracker's touch listener is handed over at construction so that touches outside close open rows.
 * Clicks go to the SwipeItemView.Listener: a tap on the front either closes an open row or selects
 * its address, and the edit and delete buttons close the row before they report.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import print.io.R;
import print.io.beans.Country;
import print.io.beans.productvariants.Address;
import print.io.view.swipe.SwipeItemView;

/**
 * Rows of the saved shipping addresses. Tapping a row selects its address; swiping it open
 * reveals edit and delete.
 */
public class AddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private SwipeItemView.Listener<Address> listener;
	private List<Country> countries;
	private List<Address> addresses = new ArrayList<Address>();
	/**
	 * One tracker per adapter. A row registers only once, in createRow, and a reused row stays
	 * registered.
	 */
	private SwipeItemTracker tracker = new SwipeItemTracker();

	public AddressAdapter(Context context, SwipeItemView.Listener<Address> listener, List<Country> countries) {
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.countries = countries;
		// This runs in the constructor, before any row exists. The listener must not be null
		// because it is used right away.
		listener.setOutsideTouchListener(tracker.getTouchListener());
	}

	public void setAddresses(List<Address> addresses) {
		// The list is kept by reference, not copied. A null list would make getCount fail.
		this.addresses = addresses;
		notifyDataSetChanged();
	}

	/**
	 * Closes every swiped-open row, so the list shows closed rows when it comes back.
	 */
	public void release() {
		tracker.closeAll();
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is assumed to be a row built by createRow, so it already has its tracker
		// and click listeners.
		SwipeItemView<Address, ?> view = (SwipeItemView<Address, ?>) convertView;
		if (view == null) {
			view = createRow(parent);
		}
		Address address = addresses.get(position);
		view.setItem(address);
		// A recycled row may still be swiped open from an earlier address, so it is shut before it
		// shows this one.
		view.close();

		((TextView) view.findViewById(R.id.textview_address_name)).setText(address.getFirstName() + " " + address.getLastName());
		((TextView) view.findViewById(R.id.textview_address_street)).setText(address.getAddressLine1());
		((TextView) view.findViewById(R.id.textview_address_city)).setText(address.getCity() + ", " + address.getState() + " " + address.getPostalCode());
		// The country's name when the country list knows the code, the code itself otherwise.
		Country country = Country.findByCode(countries, address.getCountryCode());
		((TextView) view.findViewById(R.id.textview_address_country)).setText(country != null ? country.getName() : address.getCountryCode());
		return view;
	}

	@SuppressWarnings("unchecked")
	private SwipeItemView<Address, ?> createRow(ViewGroup parent) {
		final SwipeItemView<Address, ?> view = (SwipeItemView<Address, ?>) inflater.inflate(R.layout.list_item_address, parent, false);
		view.setTracker(tracker);
		// The click listeners read view.getItem() at click time instead of capturing an address.
		// Reuse therefore retargets them once getView sets the new item.
		view.findViewById(R.id.layout_address_front).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (view.isOpen()) {
					view.close();
				} else {
					listener.onSelect(view.getItem());
				}
			}
		});
		view.findViewById(R.id.button_edit_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.close();
				listener.onEdit(view.getItem());
			}
		});
		view.findViewById(R.id.button_delete_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.close();
				listener.onDelete(view.getItem());
			}
		});
		return view;
	}
}
