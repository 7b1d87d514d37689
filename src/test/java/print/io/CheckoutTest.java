/*
 * Drives one cart item, a pair of phone cases, through checkout and checks what each path leaves
 * behind. The path is add address, pick it, review, and PayPal payment, ending in an order on the
 * stub server. setUp puts a saved country and currency in the preferences, a photo file in the
 * SDK's pictures folder, and one item in the cart. The PayPal stub's static paid flag decides
 * whether payment succeeds, so tearDown resets it. Other tests start later screens straight from
 * saved addresses, to check a payment that fails and the editing and deleting of an address.
 */
package print.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import print.io.beans.OrderInfo;
import print.io.beans.cart.CartItem;
import print.io.beans.productvariants.Address;
import unnamed.AppUtils;
import unnamed.CartHolder;
import unnamed.CartStore;
import unnamed.CheckoutData;

/** Job 8: checkout from the cart through address, review and PayPal payment to the stored order. */
public class CheckoutTest extends SdkTest {

	/**
	 * These bytes are written as photo 7's file, and they must come back unchanged from the upload
	 * URL in the order.
	 */
	private byte[] photo = { (byte) 0xff, (byte) 0xd8, 1, 2, 3 };

	@Before
	public void setUp() throws Exception {
		PIO.setConfig(app, config);
		// The country and currency the start screens saved.
		AppUtils.getPreferences(app).edit().putString("CURRENCY", "{code: 'USD', format: '${1}'}")
				.putString("COUNTRY", "{code: 'US', name: 'United States', currency: {code: 'USD', format: '${1}'}}").commit();
		// A phone case whose photo (id 7) was copied to the SDK's pictures folder, as photo picking does.
		Files.write(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "7.jpg").toPath(), photo);
		// The item's image layer points at photo id 7, which matches the file name written just
		// above. The grid image URL is built on the same stub server by swapping "api/" in the
		// base URL.
		CartItem item = new Gson().fromJson("{productId: 57, quantity: 2, price: 34.99, selectedColor: -2, productType: -1,"
				+ " product: {id: 57, name: 'Phone Cases', gridImage: '" + api.replace("api/", "img/product-3.png") + "'},"
				+ " productVariant: {sku: 'PC-IP6-GLOSSY', priceInfo: {price: 34.99}}, customizeProduct: {spaces: [{printWidth: 600, printHeight: 1200,"
				+ " quantity: 1, layers: [{type: 'BACKGROUND', width: 600, height: 1200}, {type: 'IMAGE', width: 600,"
				+ " height: 1200, container: {photoData: {id: 7, imageUrl: 'file:///sdcard/7.jpg', service: 1}}}]}]}}", CartItem.class);
		// Clearing first keeps the cart at exactly one item whatever an earlier test left. The
		// snapshot is saved after the item is added, so it holds that item as well.
		CartStore.getShoppingCart(app).getItems().clear();
		CartStore.getShoppingCart(app).addItem(item);
		CartStore.saveSnapshot(app);
	}

	@After
	public void tearDown() {
		// The paid flag is static on the PayPal stub, so it is reset here or the next test would
		// pay without asking.
		PaymentActivity.setPaidForTests(false);
	}

	private static String read(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			in.transferTo(out);
		}
		// ISO-8859-1 maps each byte to one char and back, so getBytes("ISO-8859-1") on the result
		// gives back the exact bytes served.
		return out.toString("ISO-8859-1");
	}

	/**
	 * Every field is fixed except the first address line, so tests tell addresses apart by that
	 * line alone.
	 */
	private static Address address(String line1) throws Exception {
		return new Address(new JSONObject().put("FirstName", "Ann").put("LastName", "Lee").put("AddressLine1", line1)
				.put("City", "Springfield").put("State", "IL").put("PostalCode", "62701").put("CountryCode", "US"));
	}

	/** Types into the fields of the add-address screen, in screen order. */
	private void fill(String... texts) {
		for (int i = 0; i < texts.length; i++) {
			driver.type(driver.fields().get(i), texts[i]);
		}
	}

	@Test
	public void paidCheckoutUploadsPhotosAndPlacesOrder() throws Exception {
		driver.start(new Intent(app, ActivityShoppingCart.class));
		// No saved address: checkout goes straight to adding one.
		driver.tap("Checkout");
		assertTrue(driver.current() instanceof ActivityAddAddress);
		fill("Ann", "Lee", "1 Main St", "Springfield", "IL", "62701");
		driver.tap("Save address");
		assertTrue(driver.current() instanceof ActivityChooseShippingAddress);
		driver.tap("1 Main St");
		// The expected total is 2 × 34.99 = 69.98 for the cases, plus 4.99 shipping, which makes
		// 74.97.
		assertTrue(driver.screen(), driver.screen().contains("Shipping: $4.99") && driver.screen().contains("Total: $74.97"));
		driver.tap("Continue to payment");
		// The flag is set before the pay tap, so the PayPal stub reports the payment as done.
		PaymentActivity.setPaidForTests(true);
		driver.tap("Pay with PayPal");
		// The order shows up only after some settles, so up to 50 are run. If none is stored,
		// order stays null and the next assertion throws.
		for (int i = 0; i < 50 && PIO.getLastOrder(app) == null; i++) {
			driver.settle();
		}

		OrderInfo order = PIO.getLastOrder(app);
		assertEquals("$74.97", order.getTotal().getFormattedPrice());
		JsonObject stored = new Gson().fromJson(read(api + "orders/" + order.getOrderId()), JsonObject.class);
		assertEquals("1 Main St", stored.getAsJsonObject("shipToAddress").get("addressLine1").getAsString());
		JsonObject item = stored.getAsJsonArray("items").get(0).getAsJsonObject();
		assertEquals("PC-IP6-GLOSSY", item.get("sku").getAsString());
		assertEquals(2, item.get("quantity").getAsInt());
		assertTrue(stored.getAsJsonObject("payment").get("proofOfPayment").getAsString().startsWith("PAY-"));
		// The photo reached the server, and the order's image command points at it.
		Matcher url = Pattern.compile("http[^\"]*/api/uploads/[^\"]*").matcher(
				item.getAsJsonArray("images").get(0).getAsJsonObject().get("manipCommand").getAsString().replace("\\/", "/"));
		assertTrue(url.find());
		assertArrayEquals(photo, read(url.group()).getBytes("ISO-8859-1"));
		assertTrue(PIO.getShoppingCart(app).getItems().isEmpty());
		assertTrue(driver.screen(), driver.screen().contains("Your order " + order.getOrderId() + " has been placed"));
		driver.tap("OK");
		assertTrue(driver.current() instanceof ActivityShoppingCart);
	}

	@Test
	public void unpaidPaymentKeepsTheCart() throws Exception {
		// The saved address and checkout data are set directly, and the review screen starts with
		// address index 0, which skips the cart and address screens. The paid flag stays false, so
		// payment fails.
		Address.saveAddresses(app, java.util.Arrays.asList(address("1 Main St")));
		CartHolder.setCheckoutData(new CheckoutData(CartStore.getShoppingCart(app).getItems(), app));
		driver.start(new Intent(app, ActivityShipmentReview.class).putExtra("CHOSEN_ADDRESS", 0));
		driver.tap("Continue to payment");
		driver.tap("Pay with PayPal");

		assertTrue(driver.screen(), driver.screen().contains("The payment was not completed"));
		assertEquals(1, PIO.getShoppingCart(app).getItems().size());
		// The previous-cart snapshot from setUp still holds the one item after the failed payment.
		assertEquals(1, CartStore.getPreviousCart(app).getItems().size());
		assertNull(PIO.getLastOrder(app));
	}

	@Test
	public void editingRefusesAnEmptyRequiredField() throws Exception {
		Address.saveAddresses(app, java.util.Arrays.asList(address("1 Main St")));
		driver.start(new Intent(app, ActivityAddAddress.class).putExtra("ADDRESS_TO_EDIT", 0));
		// Field 3 is the city, following fill's order, as the "Springfield" check below confirms.
		driver.type(driver.fields().get(3), "");
		driver.tap("Save address");
		assertTrue(driver.screen(), driver.screen().contains("Please fill in every field"));
		// The refused save leaves the stored address untouched.
		assertEquals("Springfield", Address.loadAddresses(app).get(0).getCity());

		// OK dismisses the error dialog and leaves the edit screen open for a second try.
		driver.tap("OK");
		driver.type(driver.fields().get(3), "Chicago");
		driver.tap("Save address");
		// Still one address: the edit replaces address 0 rather than adding a new one.
		assertEquals(1, Address.loadAddresses(app).size());
		assertEquals("Chicago", Address.loadAddresses(app).get(0).getCity());
	}

	@Test
	public void deletingAnAddressAsksFirst() throws Exception {
		Address.saveAddresses(app, java.util.Arrays.asList(address("1 Main St"), address("2 Oak Ave")));
		driver.start(new Intent(app, ActivityChooseShippingAddress.class));
		// The swipe on the row shows its Delete action. Delete then asks for confirmation, and OK
		// carries out the deletion.
		driver.swipe("1 Main St");
		driver.tap("Delete");
		assertTrue(driver.screen(), driver.screen().contains("Delete this address?"));
		driver.tap("OK");

		List<Address> left = Address.loadAddresses(app);
		assertEquals(1, left.size());
		assertEquals("2 Oak Ave", left.get(0).getAddressLine1());
		assertFalse(driver.screen().contains("1 Main St"));
	}
}
