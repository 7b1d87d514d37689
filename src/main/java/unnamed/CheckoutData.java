package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import print.io.beans.cart.CartItem;
import print.io.beans.response.PriceEstimateResponse;

/**
 * What the cart hands to checkout: the items being ordered (a copy of the list, so later cart
 * changes do not alter the order), the application context and, once the review screen has it,
 * the price estimate of the order (its shipping and total).
 */
public class CheckoutData {

	private final List<CartItem> items;
	private final Context context;
	private PriceEstimateResponse priceEstimate;

	public CheckoutData(List<CartItem> items, Context context) {
		// The copy is shallow. The CartItem objects themselves are still shared with the cart.
		this.items = new ArrayList<CartItem>(items);
		this.context = context;
	}

	public List<CartItem> getItems() {
		// Returns the list itself, so a caller's changes alter the order.
		return items;
	}

	public Context getContext() {
		return context;
	}

	public PriceEstimateResponse getPriceEstimate() {
		return priceEstimate;
	}

	public void setPriceEstimate(PriceEstimateResponse priceEstimate) {
		this.priceEstimate = priceEstimate;
	}
}
