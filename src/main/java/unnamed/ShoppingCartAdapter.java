/*
 * Binds each cart item to a swipeable ShoppingCartItemView, priced in the given currency. All rows
 * share one SwipeItemTracker, and the listener gets the tracker's touch listener for touches
 * outside the rows. setCart replaces the whole cart and refresh rebinds the current one; both go
 * through notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import print.io.R;
import print.io.beans.Currency;
import print.io.beans.cart.CartItem;
import print.io.beans.cart.ShoppingCart;
import print.io.view.swipe.ShoppingCartItemView;

/**
 * Rows of the cart's items; a row swiped open closes the others, and a touch outside the rows
 * closes them all.
 */
public class ShoppingCartAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ShoppingCartItemView.ItemListener listener;
	private ShoppingCart cart;
	private Currency currency;
	private SwipeItemTracker tracker = new SwipeItemTracker();

	public ShoppingCartAdapter(Context context, ShoppingCartItemView.ItemListener listener, ShoppingCart cart, Currency currency) {
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.cart = cart;
		this.currency = currency;
		// Hands the shared tracker's touch listener to the listener, so it can pass outside
		// touches on to the tracker.
		listener.setOutsideTouchListener(tracker.getTouchListener());
	}

	public void setCart(ShoppingCart cart) {
		this.cart = cart;
		notifyDataSetChanged();
	}

	/**
	 * Binds the rows again, e.g. after an item was edited on another screen.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Items are read from the cart on every call, so changes to its list show after the next
		// notifyDataSetChanged.
		return cart.getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return cart.getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShoppingCartItemView view = (ShoppingCartItemView) convertView;
		if (view == null) {
			// Listener and tracker are set only on a new view; recycled views keep them and only
			// rebind the item.
			view = (ShoppingCartItemView) inflater.inflate(R.layout.list_item_shopping_cart, parent, false);
			view.setListener(listener);
			view.setTracker(tracker);
		}
		view.bind((CartItem) getItem(position), currency);
		return view;
	}
}
