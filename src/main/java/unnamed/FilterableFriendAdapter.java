/*
 * Backs a list of friend names with two lists: the full list from the constructor and the shown
 * subset, which starts as that same list. getCount, getItem and getView read only the shown list.
 * The filter from getFilter searches the full list and, through show(), swaps in its matches and
 * refreshes the view.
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

import print.io.beans.FacebookFriend;

/**
 * One-column list of Facebook friends' names, filtered by the search text (names containing it,
 * ignoring case).
 */
public class FilterableFriendAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater inflater;
	private List<FacebookFriend> friends;
	/**
	 * Replaced as a whole by each filter result, never changed in place.
	 */
	private List<FacebookFriend> shown;
	private int textColor;

	public FilterableFriendAdapter(Context context, List<FacebookFriend> friends, int textColor) {
		inflater = LayoutInflater.from(context);
		this.friends = friends;
		this.shown = friends;
		this.textColor = textColor;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the shown list, so the same friend can get a different id
		// after filtering.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reuses a recycled row and inflates one only when none is passed in.
		if (view == null) {
			view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView text = (TextView) view.findViewById(android.R.id.text1);
		text.setTextColor(textColor);
		text.setText(shown.get(position).getName());
		return view;
	}

	@Override
	public Filter getFilter() {
		// Each call builds a new filter over the full list, not the shown one.
		return new TextFilter<FacebookFriend>(friends) {
			@Override
			protected String textOf(FacebookFriend friend) {
				return friend.getName();
			}

			@Override
			protected void show(List<FacebookFriend> found) {
				shown = found;
				notifyDataSetChanged();
			}
		};
	}
}
