package print.io.beans.cart;

import java.util.ArrayList;
import java.util.List;

/**
 * The items the user is about to order and the coupon discount on them.
 */
public class ShoppingCart {

	private List<CartItem> items = new ArrayList<CartItem>();
	private double discountAmount;

	public List<CartItem> getItems() {
		return items;
	}

	public void addItem(CartItem item) {
		items.add(item);
	}

	public void addItem(CartItem item, int position) {
		// position must be from 0 to the size, or List.add throws IndexOutOfBoundsException.
		items.add(position, item);
	}

	public void removeItem(CartItem item) {
		// Removes the first equal item; CartItem does not override equals, so this must be the
		// same object.
		items.remove(item);
	}

	public void removeItem(int position) {
		items.remove(position);
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	/** Price times quantity of every item, less the discount. */
	public double getTotalWithDiscount() {
		double total = 0;
		for (CartItem item : items) {
			total += item.getPrice() * item.getQuantity();
		}
		// Example: 2 × 4.50 + 1 × 10.00 − 3.00 discount = 16.00.
		return total - discountAmount;
	}
}
