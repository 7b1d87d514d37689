/*
 * Seeds the saved cart with two items, then starts the SDK so it opens on the cart. The tests
 * check totals, quantity changes, coupons, removal and checkout. startWithCart resets the static
 * cart, fills it and saves a snapshot before startSdk, so the cart screen loads from the saved
 * copy. Helpers read text views by id, set a row's quantity spinner and run the promo code dialog,
 * returning the screen text it showed.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import print.io.beans.cart.CartItem;
import unnamed.CartStore;

/** Job 7: the cart opened first by the host, its quantities, removal, coupons and checkout. */
public class ShoppingCartTest extends SdkTest {

	/**
	 * Builds the item from JSON with Gson, so all fields are set without calling setters. Its grid
	 * image URL points at the in-process server's img path.
	 */
	private CartItem item(int productId, String name, String sku, double price) {
		return new Gson().fromJson("{productId: " + productId + ", quantity: 1, price: " + price + ", selectedColor: -2, productType: -1,"
				+ " product: {id: " + productId + ", name: '" + name + "', gridImage: '" + api.replace("api/", "img/product-3.png") + "'},"
				+ " productVariant: {sku: '" + sku + "', priceInfo: {price: " + price + "}}, customizeProduct: {spaces: []}}", CartItem.class);
	}

	/** Two items in the saved cart (prices in the currency they were added in); no currency saved yet. */
	private void startWithCart(double casePrice, double pillowPrice) throws Exception {
		// Nulling the static field makes the store load again, and the clear then empties whatever
		// it loaded before the two items go in.
		ReflectionHelpers.setStaticField(CartStore.class, "cart", null);
		CartStore.getShoppingCart(app).getItems().clear();
		CartStore.getShoppingCart(app).addItem(item(57, "Phone Cases", "PC-IP6-GLOSSY", casePrice));
		CartStore.getShoppingCart(app).addItem(item(94, "Throw Pillows", "PIL-Z-16X16", pillowPrice));
		CartStore.saveSnapshot(app);
		config.setJumpToScreen(0);
		startSdk();
		// Settles up to ten times until the driver reports nothing left pending. The assertion
		// below checks that jump screen 0 landed on the cart.
		for (int i = 0; i < 10 && !driver.settle(); i++) {
		}
		assertTrue(driver.current() instanceof ActivityShoppingCart);
	}

	private String text(int id) {
		return ((TextView) driver.current().findViewById(id)).getText().toString();
	}

	private void quantity(int row, int quantity) {
		ListView list = (ListView) driver.current().findViewById(R.id.listview_shopping_cart);
		((Spinner) list.getChildAt(row).findViewById(R.id.spinner_cart_item_quantity)).setSelection(quantity);
		driver.settle();
	}

	private String applyCoupon(String code) {
		driver.tap("Promo code");
		driver.type(driver.fields().get(0), code);
		driver.tap("Apply");
		String screen = driver.screen();
		driver.tap("OK");
		return screen;
	}

	@Test
	public void cartInChosenCurrencyGoesToCheckoutAndIsKept() throws Exception {
		config.setCurrencyCode("EUR");
		startWithCart(32.19, 36.79);
		String screen = driver.screen();
		assertTrue(screen, screen.contains("Phone Cases  €32.19  1") && screen.contains("Throw Pillows  €36.79  1"));
		assertEquals("€68.98", text(R.id.textview_price));

		// The pillow line becomes 2 × €36.79 = €73.58, and the total becomes €32.19 + €73.58 =
		// €105.77.
		quantity(1, 2);
		assertTrue(driver.screen().contains("Throw Pillows  €73.58  2"));
		assertEquals("€105.77", text(R.id.textview_price));
		assertTrue(applyCoupon("SAVE5").contains("Coupon applied. You save €4.60."));
		assertEquals("-€4.60", text(R.id.textview_discount));
		assertEquals("€101.17", text(R.id.textview_price));

		driver.tap("Checkout");
		// No saved address: the shipping address screen goes straight to adding one.
		assertTrue(driver.current() instanceof ActivityAddAddress);
		// A restart reads the saved cart.
		ReflectionHelpers.setStaticField(CartStore.class, "cart", null);
		assertEquals(2, PIO.getShoppingCart(app).getItems().size());
		assertEquals(2, PIO.getShoppingCart(app).getItems().get(1).getQuantity());
	}

	@Test
	public void unknownAndEmptyCouponsAreRefused() throws Exception {
		startWithCart(34.99, 39.99);
		assertTrue(applyCoupon("NOPE").contains("This coupon code is not valid."));
		assertEquals("$74.98", text(R.id.textview_price));
		// An empty code is refused with its own message, and neither attempt leaves a coupon
		// applied or changes the $74.98 total.
		assertTrue(applyCoupon("").contains("Please enter a promo code."));
		assertFalse(PIO.getConfig().isCouponApplied());
		assertEquals("$74.98", text(R.id.textview_price));
	}

	@Test
	public void swipedItemIsRemovedOnceConfirmed() throws Exception {
		startWithCart(34.99, 39.99);
		driver.swipe("Phone Cases");
		driver.tap("Delete");
		assertTrue(driver.screen().contains("Remove this item from your cart?"));
		driver.tap("OK");

		assertFalse(driver.screen().contains("Phone Cases"));
		assertEquals("$39.99", text(R.id.textview_price));
		// The stored copy already reflects the removal and holds only the pillow.
		assertEquals(1, CartStore.getPreviousCart(app).getItems().size());
		assertEquals("PIL-Z-16X16", CartStore.getPreviousCart(app).getItems().get(0).getProductVariant().getSku());
	}

	@Test
	public void discountFollowsTheItemsItAppliesTo() throws Exception {
		startWithCart(34.99, 39.99);
		// 20% off the pillow only.
		assertTrue(applyCoupon("PILLOW20").contains("You save $8.00."));
		assertEquals("$66.98", text(R.id.textview_price));
		// With two pillows, the discount is 20% of $79.98 = $16.00 and the total is $34.99 +
		// $79.98 − $16.00 = $98.97.
		quantity(1, 2);
		assertEquals("-$16.00", text(R.id.textview_discount));
		assertEquals("$98.97", text(R.id.textview_price));

		driver.swipe("Throw Pillows");
		driver.tap("Delete");
		driver.tap("OK");
		// Nothing left that the coupon applies to: the discount goes.
		assertEquals("$34.99", text(R.id.textview_price));
		assertFalse(PIO.getConfig().isCouponApplied());
	}
}
