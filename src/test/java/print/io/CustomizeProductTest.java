package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import print.io.beans.GenericPhoto;
import print.io.beans.cart.CartItem;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.Space;

import stubs.ApiServer;
import unnamed.CartHolder;

/** Job 6: customizing a product with the chosen photos and adding it to the cart. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeProductTest {

	private HttpServer server;
	private String base;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		base = "http://localhost:" + server.getAddress().getPort();
		context = RuntimeEnvironment.getApplication();
		PIOConfig config = new PIOConfig();
		config.setRecipeID("test");
		config.setApiUrl(base + "/api/");
		PIO.setConfig(context, config);
		Constants.ProductIdSetup.setProductIdsForEnvironment(false);
		Constants.ProductIdSetup.initSupportedProducts();
		PIO.getShoppingCart(context).getItems().clear();
		CartHolder.editingItem = null;
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** The extras ActivityImageUpload puts: an everything bag (two spaces of one photo) and two photos. */
	private Intent bagIntent() {
		Bundle photos = new Bundle();
		for (String name : new String[] { "beach", "sunset" }) {
			String url = base + "/photos/Holidays/" + name + ".png";
			photos.putParcelable(url, new GenericPhoto(url, url, 0, 0, 160, photos.size()));
		}
		Intent intent = new Intent(context, ActivityCustomizeProduct.class);
		intent.putExtra("PRODUCT_ID", 108);
		intent.putExtra("PRODUCT_VARIANT_SKU", "EB-13X10");
		intent.putExtra("PRODUCT_BUILD_OPTION_NAMES", new ArrayList<String>(Arrays.asList("Single Image")));
		intent.putExtra("PHOTOS", photos);
		return intent;
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The image layer views of the shown spaces, in order. */
	private static List<android.view.View> layerViews(ActivityCustomizeProduct activity) {
		List<android.view.View> views = new ArrayList<android.view.View>();
		ViewGroup spaces = (ViewGroup) activity.findViewById(R.id.layout_spaces);
		for (int i = 0; i < spaces.getChildCount(); i++) {
			ViewGroup space = (ViewGroup) spaces.getChildAt(i);
			for (int j = 0; j < space.getChildCount(); j++) {
				if (space.getChildAt(j).getTag() instanceof Layer) {
					views.add(space.getChildAt(j));
				}
			}
		}
		return views;
	}

	private static String photoOf(android.view.View layerView) {
		Layer layer = (Layer) layerView.getTag();
		return layer.getContainer() == null ? null : layer.getContainer().photoData.getImageUrl();
	}

	private static String photoOf(Space space) {
		return space.getLayers().get(1).getContainer().photoData.getImageUrl();
	}

	private ActivityCustomizeProduct open(Intent intent) throws Exception {
		ActivityController<ActivityCustomizeProduct> controller = Robolectric.buildActivity(ActivityCustomizeProduct.class, intent).setup();
		final ActivityCustomizeProduct activity = controller.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing() || layerViews(activity).size() > 0;
			}
		});
		return activity;
	}

	@Test
	public void placesPhotosMovesOneAndAddsTheItemToTheCart() throws Exception {
		ActivityCustomizeProduct activity = open(bagIntent());
		List<android.view.View> views = layerViews(activity);
		assertEquals(2, views.size());
		assertEquals(base + "/photos/Holidays/beach.png", photoOf(views.get(0)));
		assertEquals(base + "/photos/Holidays/sunset.png", photoOf(views.get(1)));

		// tap the first photo, then the other space: the photos change places
		views.get(0).performClick();
		layerViews(activity).get(1).performClick();
		views = layerViews(activity);
		assertEquals(base + "/photos/Holidays/sunset.png", photoOf(views.get(0)));
		assertEquals(base + "/photos/Holidays/beach.png", photoOf(views.get(1)));

		activity.findViewById(R.id.button_add_to_cart).performClick();
		assertTrue(activity.isFinishing());
		List<CartItem> items = PIO.getShoppingCart(context).getItems();
		assertEquals(1, items.size());
		assertEquals("EB-13X10", items.get(0).getProductVariant().getSku());
		List<Space> spaces = items.get(0).getCustomizeProduct().getSpaces();
		assertEquals(base + "/photos/Holidays/sunset.png", photoOf(spaces.get(0)));
		assertEquals(base + "/photos/Holidays/beach.png", photoOf(spaces.get(1)));
	}

	@Test
	public void missingVariantSkuClosesTheScreen() throws Exception {
		Intent intent = bagIntent();
		intent.removeExtra("PRODUCT_VARIANT_SKU");
		ActivityCustomizeProduct activity = open(intent);
		assertTrue(activity.isFinishing());
		assertNull(activity.lifecycleHelper);
	}

	@Test
	public void editingACartItemReplacesItInPlace() throws Exception {
		open(bagIntent()).findViewById(R.id.button_add_to_cart).performClick();
		List<CartItem> items = PIO.getShoppingCart(context).getItems();
		items.get(0).setQuantity(3);
		CartItem other = items.get(0).clone();
		items.add(other);

		// what ActivityShoppingCart does to edit the first item
		CartHolder.editingItem = items.get(0).clone();
		Intent intent = new Intent(context, ActivityCustomizeProduct.class);
		intent.putExtra("CART_ITEM_POSITION", 0);
		intent.putExtra("EDIT", true);
		intent.putExtra("PREVIEW", false);
		intent.putExtra("BLOCK_AUTO_ARRANGE", true);
		ActivityCustomizeProduct activity = open(intent);
		List<android.view.View> views = layerViews(activity);
		assertEquals(base + "/photos/Holidays/beach.png", photoOf(views.get(0)));
		views.get(1).performClick();
		layerViews(activity).get(0).performClick();
		activity.findViewById(R.id.button_add_to_cart).performClick();

		items = PIO.getShoppingCart(context).getItems();
		assertEquals(2, items.size());
		assertTrue(items.get(1) == other);
		assertEquals(3, items.get(0).getQuantity());
		assertEquals(base + "/photos/Holidays/sunset.png", photoOf(items.get(0).getCustomizeProduct().getSpaces().get(0)));
	}
}
