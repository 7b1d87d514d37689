package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import print.io.beans.cart.ShoppingCart;

/**
 * Holds the shopping cart in memory and keeps a saved copy of it in the SDK's preferences. The
 * saved copy is written by {@link #saveSnapshot(Context)}, together with the time of the change
 * ("SHOPPING_CART_CHANGE_DATE").
 */
public class CartStore {

	private static final String KEY = "SHOPPING_CART";
	private static ShoppingCart cart;

	/** The current cart; after a process start it is the saved one. */
	public static synchronized ShoppingCart getShoppingCart(Context context) {
		// Synchronized, so threads reaching a not-yet-loaded cart all get the same instance.
		if (cart == null) {
			cart = getPreviousCart(context);
		}
		return cart;
	}

	/** The cart as saved by the last {@link #saveSnapshot(Context)}; empty when none was saved. */
	public static ShoppingCart getPreviousCart(Context context) {
		String json = AppUtils.getPreferences(context).getString(KEY, null);
		ShoppingCart saved = json != null ? new Gson().fromJson(json, ShoppingCart.class) : null;
		// A missing key, or JSON that reads as null, gives a new empty cart.
		return saved != null ? saved : new ShoppingCart();
	}

	/** Saves the current cart and the time of the change. */
	public static void saveSnapshot(Context context) {
		// Going through getShoppingCart means a cart never loaded is read first and then written
		// back. commit writes before returning.
		AppUtils.getPreferences(context).edit()
				.putString(KEY, new Gson().toJson(getShoppingCart(context)))
				.putLong("SHOPPING_CART_CHANGE_DATE", System.currentTimeMillis())
				.commit();
	}
}
