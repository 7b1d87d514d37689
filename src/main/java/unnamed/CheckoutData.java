package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.cart.CartItem;

/**
 * What the cart hands to checkout: the items being ordered (a copy of the list, so later cart
 * changes do not alter the order) and the application context.
 */
public class CheckoutData {

	private final List<CartItem> items;
	private final Context context;

	public CheckoutData(List<CartItem> items, Context context) {
		this.items = new ArrayList<CartItem>(items);
		this.context = context;
	}

	public List<CartItem> getItems() {
		return items;
	}

	public Context getContext() {
		return context;
	}
}
