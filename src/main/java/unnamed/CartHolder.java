package unnamed;

import android.content.Context;

import print.io.PIO;
import print.io.beans.cart.CartItem;
import print.io.beans.response.PriceEstimateResponse;

/**
 * In-memory cart state shared between the screens.
 */
public class CartHolder {

	/** Copy of the cart item open in an editor; null when a new item is being made. */
	public static CartItem editingItem;
	/** The last price estimate for the entered coupon; null when no coupon was checked. */
	public static PriceEstimateResponse priceEstimate;
	private static CheckoutData checkoutData;
	/**
	 * Held until a screen takes it. Null once none is waiting.
	 */
	private static ResponseCallback<Boolean> pendingCallback;

	/** Items and settings handed from the cart to the checkout screens. */
	public static void setCheckoutData(CheckoutData data) {
		checkoutData = data;
	}

	public static CheckoutData getCheckoutData() {
		return checkoutData;
	}

	/** True while a cart load waits for a screen to report to. */
	public static boolean hasPendingCallback() {
		return pendingCallback != null;
	}

	public static void setPendingCallback(ResponseCallback<Boolean> callback) {
		// Passing null clears the waiting callback.
		pendingCallback = callback;
	}

	/**
	 * Drops the coupon: code, applied flag, estimate and the cart's discount.
	 */
	public static void resetCoupon(Context context) {
		PIO.getConfig().setPromoCode(null);
		PIO.getConfig().setCouponApplied(false);
		priceEstimate = null;
		// Only the in-memory cart changes. The saved copy keeps its discount until the next
		// saveSnapshot.
		CartStore.getShoppingCart(context).setDiscountAmount(0.0);
	}

	/**
	 * Drops the checkout data once the cart screen is shown again.
	 */
	public static void resetState() {
		// editingItem, priceEstimate and the pending callback are left as they are.
		checkoutData = null;
	}
}
