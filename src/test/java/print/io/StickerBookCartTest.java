package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import print.io.beans.GenericPhoto;
import print.io.beans.cart.CartItem;

import stubs.ApiServer;
import unnamed.CartHolder;

/** Job 6 for a stickerbook: its photos go into the cart through ActivityStickerBook. */
@RunWith(RobolectricTestRunner.class)
public class StickerBookCartTest {

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void addsTheStickerbookToTheCart() throws Exception {
		String base = "http://localhost:" + server.getAddress().getPort();
		Context context = RuntimeEnvironment.getApplication();
		PIOConfig config = new PIOConfig();
		config.setRecipeID("test");
		config.setApiUrl(base + "/api/");
		PIO.setConfig(context, config);
		Constants.ProductIdSetup.setProductIdsForEnvironment(false);
		Constants.ProductIdSetup.initSupportedProducts();
		PIO.getShoppingCart(context).getItems().clear();
		CartHolder.editingItem = null;

		Bundle photos = new Bundle();
		for (String name : new String[] { "beach", "sunset" }) {
			String url = base + "/photos/Holidays/" + name + ".png";
			photos.putParcelable(url, new GenericPhoto(url, url, 0, 0, 160, photos.size()));
		}
		Intent intent = new Intent(context, ActivityStickerBook.class);
		intent.putExtra("PRODUCT_ID", 49);
		intent.putExtra("PRODUCT_OPTIONS_SKIPPED", true);
		intent.putExtra("PHOTOS", photos);
		ActivityStickerBook activity = Robolectric.buildActivity(ActivityStickerBook.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview_stickerbook);
		long end = System.currentTimeMillis() + 20000;
		while (list.getAdapter() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// the header row and one row per photo
		assertEquals(3, list.getAdapter().getCount());

		activity.onClickOrder(null);
		activity.onClickDuplicate(null);
		end = System.currentTimeMillis() + 20000;
		while (!activity.isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		List<CartItem> items = PIO.getShoppingCart(context).getItems();
		assertEquals(1, items.size());
		assertEquals("SB-SINGLE", items.get(0).getProductVariant().getSku());
		assertEquals(24, items.get(0).getCustomizeProduct().getTotalQuantity());
		assertTrue(items.get(0).getSelectedPhotosNames().contains(base + "/photos/Holidays/beach.png"));
	}
}
