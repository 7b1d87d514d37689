/*
 * Checks the customize step, from chosen photos to the cart item and, for the colour test, on to
 * the stored order. The host hands in two photo URLs on the stub server with photo sources turned
 * off, and the product's customize screen opens with them. Swapping photos is done by tapping one
 * layer view and then another; the layer views are found by the Layer tagged on them under
 * R.id.layout_spaces. Other tests cover editing an existing cart item in place, the sticker book's
 * own screen, case colour and matte, and taps made before the colour screen has loaded. They also
 * cover a sticker book whose photo failed to download.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import print.io.beans.cart.CartItem;
import print.io.beans.productvariants.Address;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;

import unnamed.AppUtils;
import unnamed.CartHolder;

/** Job 6: the product customized with the chosen photos goes into the cart. */
public class CustomizeProductTest extends SdkTest {

	/**
	 * These are set per test from the stub server's base URL. One test points sunset at a missing
	 * file before starting.
	 */
	private String beach;
	private String sunset;

	@Before
	public void setUp() {
		beach = api.replace("/api/", "/photos/Holidays/beach.png");
		sunset = api.replace("/api/", "/photos/Holidays/sunset.png");
		// The cart and the item being edited are shared between tests, so both are reset.
		PIO.getShoppingCart(app).getItems().clear();
		CartHolder.editingItem = null;
	}

	@After
	public void tearDown() {
		PaymentActivity.setPaidForTests(false);
	}

	/** The host app hands in two photos for a product and variant of its choice. */
	private void startWithPhotos(int productId, String sku) throws Exception {
		config.setProductIdFromApp(productId);
		config.setProductSkuFromApp(sku);
		config.setSkipProductDetails(true);
		// With photo sources disabled, the two handed-in photos go straight on toward the
		// customize screen.
		config.setPhotosourcesDisabled(true);
		config.setImageUris(Arrays.asList(beach, sunset));
		startSdk();
		settle();
	}

	/** Settles again while the driver's time ran out (the first load of a run is slow). */
	private void settle() {
		// Settling is retried up to 10 times and stops as soon as the driver reports it settled.
		for (int i = 0; i < 10 && !driver.settle(); i++) {
		}
	}

	/** The photo shown in each image layer of the customize screen, in order. */
	private List<View> layerViews() {
		// A child of a space counts as an image layer view only if it carries a Layer under the
		// R.id.layout_spaces tag key. The list keeps space order, then child order.
		List<View> views = new ArrayList<View>();
		ViewGroup spaces = (ViewGroup) driver.current().findViewById(R.id.layout_spaces);
		for (int i = 0; i < spaces.getChildCount(); i++) {
			ViewGroup space = (ViewGroup) spaces.getChildAt(i);
			for (int j = 0; j < space.getChildCount(); j++) {
				if (space.getChildAt(j).getTag(R.id.layout_spaces) instanceof Layer) {
					views.add(space.getChildAt(j));
				}
			}
		}
		return views;
	}

	private static String photo(View layerView) {
		Layer layer = (Layer) layerView.getTag(R.id.layout_spaces);
		// Null when the layer holds no photo container.
		return layer.getContainer() == null ? null : layer.getContainer().photoData.getImageUrl();
	}

	private static String photo(Space space) {
		// Index 1 because each space lists its background layer first and its image layer second,
		// as the test JSON below does.
		Layer layer = space.getLayers().get(1);
		return layer.getContainer() == null ? null : layer.getContainer().photoData.getImageUrl();
	}

	/** Taps the photo of one layer, then another layer: the photos change places. */
	private void swap(int from, int to) {
		// The first tap picks the photo and the second drops it on the other layer, so the two
		// photos change places.
		layerViews().get(from).performClick();
		layerViews().get(to).performClick();
		settle();
	}

	@Test
	public void customizedProductGoesIntoTheCart() throws Exception {
		startWithPhotos(108, "EB-13X10");
		assertTrue(driver.current() instanceof ActivityCustomizeProduct);
		assertEquals(beach, photo(layerViews().get(0)));
		assertEquals(sunset, photo(layerViews().get(1)));

		swap(0, 1);
		assertEquals(sunset, photo(layerViews().get(0)));
		assertEquals(beach, photo(layerViews().get(1)));

		driver.tap("Add to cart");
		settle();
		assertTrue(driver.current() instanceof ActivityShoppingCart);
		List<CartItem> items = PIO.getShoppingCart(app).getItems();
		assertEquals(1, items.size());
		assertEquals("EB-13X10", items.get(0).getProductVariant().getSku());
		assertEquals(sunset, photo(items.get(0).getCustomizeProduct().getSpaces().get(0)));
		assertEquals(beach, photo(items.get(0).getCustomizeProduct().getSpaces().get(1)));
	}

	@Test
	public void missingVariantSkuClosesTheScreen() throws Exception {
		PIO.setConfig(app, config);
		Intent intent = new Intent(app, ActivityCustomizeProduct.class);
		intent.putExtra("PRODUCT_ID", 108);
		assertNull(driver.start(intent));
	}

	@Test
	public void editedCartItemIsSavedInItsPlace() throws Exception {
		// The single quotes are accepted by Gson. The layer template appears twice, so
		// format(json, 1, beach, 2, sunset) fills space 0 with photo 1 (beach) and space 1 with
		// photo 2 (sunset).
		String layer = "{'type':'IMAGE','x':0,'y':0,'width':2400,'height':1800,'container':{'photoData':{'id':%d,'imageUrl':'%s'}}}";
		String space = "{'printWidth':2400,'printHeight':1800,'quantity':1,'layers':[{'type':'BACKGROUND','x':0,'y':0,'width':2400,'height':1800},"
				+ layer + "]}";
		String json = "{'productId':108,'productName':'Everything Bags','quantity':3,'price':24.99,'selectedColor':-2,'productType':-1,"
				+ "'product':{'id':108,'name':'Everything Bags'},'productVariant':{'sku':'EB-13X10','priceInfo':{'price':24.99}},"
				+ "'customizeProduct':{'spaces':[" + space + "," + space + "]}}";
		CartItem item = new Gson().fromJson(String.format(json, 1, beach, 2, sunset), CartItem.class);
		// A clone is a separate object with the same content, so the final identity check can tell
		// the untouched item from the edited one.
		CartItem other = item.clone();
		PIO.getShoppingCart(app).addItem(item);
		PIO.getShoppingCart(app).addItem(other);
		// the currency chosen in an earlier session
		AppUtils.getPreferences(app).edit().putString("CURRENCY", "{code: 'USD', format: '${1}'}").commit();
		// This opens the SDK on screen 0, where the cart with its Edit button is expected.
		config.setJumpToScreen(0);
		startSdk();
		settle();

		assertTrue(driver.tap("Edit"));
		settle();
		assertTrue(driver.current() instanceof ActivityCustomizeProduct);
		// Swapping layers 1 and 0 puts sunset in space 0 and beach in space 1.
		swap(1, 0);
		driver.tap("Add to cart");
		settle();

		assertTrue(driver.current() instanceof ActivityShoppingCart);
		List<CartItem> items = PIO.getShoppingCart(app).getItems();
		assertEquals(2, items.size());
		// The edit keeps the item's quantity of 3 and its place at index 0.
		assertEquals(3, items.get(0).getQuantity());
		assertEquals(sunset, photo(items.get(0).getCustomizeProduct().getSpaces().get(0)));
		assertEquals(beach, photo(items.get(0).getCustomizeProduct().getSpaces().get(1)));
		// The second item is the same object, so saving the edit replaced only the first.
		assertTrue(items.get(1) == other);
	}

	@Test
	public void stickerbookGoesIntoTheCartThroughItsOwnScreen() throws Exception {
		startWithPhotos(49, "SB-SINGLE");
		assertTrue(driver.current() instanceof ActivityStickerBook);

		driver.tap("Add to cart");
		settle();
		assertTrue(driver.current() instanceof ActivityShoppingCart);
		List<CartItem> items = PIO.getShoppingCart(app).getItems();
		assertEquals(1, items.size());
		assertEquals("SB-SINGLE", items.get(0).getProductVariant().getSku());
		// the photos are repeated up to the stickerbook's 24 stickers
		assertEquals(24, items.get(0).getCustomizeProduct().getTotalQuantity());
		assertEquals(beach, photo(items.get(0).getCustomizeProduct().getSpaces().get(0)));
	}

	@Test
	public void chosenColourAndMatteReachTheCartAndTheOrder() throws Exception {
		startWithPhotos(57, "PC-IP6-GLOSSY");
		driver.tap("Color and material");
		assertTrue(driver.current() instanceof ActivityCaseColorStyle);
		driver.tap("Matte");
		driver.tap("Blue");
		settle();
		assertTrue(driver.current() instanceof ActivityCustomizeProduct);
		// the space's background layer shows the colour
		ViewGroup space = (ViewGroup) ((ViewGroup) driver.current().findViewById(R.id.layout_spaces)).getChildAt(0);
		// The background colour as ARGB. The order check below looks for the same colour written
		// as "#1aa7bd", without the alpha byte.
		assertEquals(0xff1aa7bd, ((ColorDrawable) space.getChildAt(0).getBackground()).getColor());
		driver.tap("Add to cart");
		settle();
		CartItem item = PIO.getShoppingCart(app).getItems().get(0);
		assertEquals(0xff1aa7bd, item.getSelectedColor());
		assertEquals("PC-IP6-MATTE", item.getProductVariant().getSku());

		// With a saved address, checkout goes to the address list instead of the add-address
		// screen.
		Address.saveAddresses(app, Arrays.asList(new Address(new JSONObject().put("FirstName", "Ann").put("LastName", "Lee")
				.put("AddressLine1", "1 Main St").put("City", "Springfield").put("State", "IL").put("PostalCode", "62701").put("CountryCode", "US"))));
		driver.tap("Checkout");
		driver.tap("1 Main St");
		driver.tap("Continue to payment");
		PaymentActivity.setPaidForTests(true);
		driver.tap("Pay with PayPal");
		// The order is stored only after some settles, up to 50.
		for (int i = 0; i < 50 && PIO.getLastOrder(app) == null; i++) {
			driver.settle();
		}
		String order = new String(new URL(api + "orders/" + PIO.getLastOrder(app).getOrderId()).openStream().readAllBytes(), "UTF-8");
		String command = new Gson().fromJson(order, com.google.gson.JsonObject.class).getAsJsonArray("items").get(0).getAsJsonObject()
				.getAsJsonArray("images").get(0).getAsJsonObject().get("manipCommand").getAsString();
		assertTrue(command, command.contains("\"color\":\"#1aa7bd\""));
	}

	@Test
	public void colourScreenReadsANewIntent() throws Exception {
		PIO.setConfig(app, config);
		Intent intent = new Intent(app, ActivityCaseColorStyle.class).putExtra("PRODUCT_ID", 57).putExtra("PRODUCT_VARIANT_SKU", "PC-IP6-GLOSSY");
		driver.start(intent);
		ActivityCaseColorStyle screen = (ActivityCaseColorStyle) driver.start(new Intent(intent).putExtra("PRODUCT_ID", 58)
				.putExtra("PRODUCT_VARIANT_SKU", "TC-IPADAIR-GLOSSY").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		settle();
		driver.tap("Matte");
		driver.tap("Blue");
		assertEquals("TC-IPADAIR-MATTE", shadowOf(screen).getResultIntent().getStringExtra("PRODUCT_VARIANT_SKU"));
	}

	@Test
	public void colourScreenTapsBeforeItsLoadDoNothing() throws Exception {
		// Help is shown so the help layout exists and can be tapped on the phone case screen.
		config.setShowHelp(true);
		startSdk();
		Intent intent = new Intent(app, ActivityCaseColorStyle.class).putExtra("PRODUCT_ID", 57).putExtra("PRODUCT_VARIANT_SKU", "PC-IP6-GLOSSY");
		// The controllers only build the screens; setup() inside each lock creates and shows them.
		ActivityController<ActivityCaseColorStyle> phone = Robolectric.buildActivity(ActivityCaseColorStyle.class, intent);
		ActivityController<ActivityCaseColorStyle> blanket = Robolectric.buildActivity(ActivityCaseColorStyle.class,
				new Intent(intent).putExtra("PRODUCT_ID", 118).putExtra("PRODUCT_VARIANT_SKU", "FB-30X40"));
		// The screen's load thread first takes the screen's lock: holding it, the taps come before the load.
		synchronized (phone.get()) {
			phone.setup().get().findViewById(R.id.layout_help).performClick();
			phone.get().findViewById(R.id.textview_matte).performClick();
		}
		synchronized (blanket.get()) {
			blanket.setup().get().findViewById(R.id.image_view_icon_case_blue).performClick();
		}
		settle();
		// A tap on blue before product 118 has loaded must not close the screen.
		assertFalse(blanket.get().isFinishing());
	}

	@Test
	public void stickerbookWhosePhotoFailedToDownloadIsNotOrdered() throws Exception {
		// A file missing on the server makes the sunset download fail.
		sunset = api.replace("/api/", "/photos/Holidays/missing.png");
		startWithPhotos(49, "SB-SINGLE");
		assertEquals(app.getString(R.string.image_failed_to_download), driver.toast());
		driver.tap("Add to cart");
		settle();
		// Adding is refused quietly: the screen stays on the sticker book with no dialog and an
		// empty cart.
		assertTrue(driver.current() instanceof ActivityStickerBook);
		assertNull(driver.dialog());
		assertTrue(PIO.getShoppingCart(app).getItems().isEmpty());
	}
}
