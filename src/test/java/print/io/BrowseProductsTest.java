/*
 * Drives the SDK through its catalogue screens and checks what they show: list contents, screen
 * text and which activity is current. Tests set config before startSdk, then use driver to tap
 * labels, type into fields and read the screen.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;

import org.junit.Test;

import print.io.beans.Product;

/** Job 3: browsing the catalogue (featured list, all-products grid, categories, search) and a product's details. */
public class BrowseProductsTest extends SdkTest {

	/**
	 * Looked up on each call, so after a tap it reads the screen then shown.
	 */
	private AdapterView<?> list(int id) {
		return (AdapterView<?>) driver.current().findViewById(id);
	}

	@Test
	public void browsesFromTheFeaturedListToTheOptionScreen() throws Exception {
		// Featured-first browsing with the shipping country shown, as the next assertions expect.
		config.setShowFeaturedProductsByDefault(true);
		config.setCountryOnFeaturedProducts(true);
		startSdk();
		String screen = driver.screen();
		assertTrue(screen, screen.contains("SHIPPING TO UNITED STATES"));
		// featured products first, prices in the chosen currency
		assertTrue(((Product) list(R.id.listview_product).getItemAtPosition(0)).isFeatured());
		assertTrue(screen, screen.contains("* Phone Cases  $32+"));

		assertTrue(driver.tap("Featured / all products"));
		assertEquals(30, list(R.id.gridview_product).getCount());
		assertTrue(driver.tap("Mousepads"));
		screen = driver.screen();
		assertTrue(screen, screen.startsWith("== ActivityProductDetails ==")
				&& screen.contains("From $14.99") && screen.contains("Soft-top mousepad with a non-slip base."));

		assertTrue(driver.tap("Continue"));
		assertTrue(driver.current() instanceof ActivityChooseGridLayout);
	}

	@Test
	public void aCategoryNarrowsTheGrid() throws Exception {
		startSdk();
		assertTrue(driver.tap("Categories"));
		assertTrue(driver.tap("Bags"));
		AdapterView<?> grid = list(R.id.gridview_product);
		// Only Tote Bags and Everything Bags are in Bags, in that order.
		assertEquals(2, grid.getCount());
		assertEquals("Tote Bags", ((Product) grid.getItemAtPosition(0)).getName());
		assertEquals("Everything Bags", ((Product) grid.getItemAtPosition(1)).getName());
	}

	@Test
	public void searchWithoutMatchShowsNoProducts() throws Exception {
		startSdk();
		assertTrue(driver.tap("Search"));
		driver.type(driver.fields().get(0), "blanket");
		// Two products match "blanket"; "zzz" matches none, so the list empties.
		assertEquals(2, list(R.id.listview_product).getCount());
		driver.type(driver.fields().get(0), "zzz");
		assertEquals(0, list(R.id.listview_product).getCount());
	}

	@Test
	public void anApiErrorShowsTheErrorDialog() throws Exception {
		// Points the API at a missing path so that requests fail and the error dialog shows over
		// the featured screen.
		config.setApiUrl(api + "missing/");
		startSdk();
		assertTrue(driver.current() instanceof ActivityFeaturedProducts);
		assertTrue(driver.screen(), driver.screen().contains("-- dialog --\n" + app.getString(R.string.core_error_message)));
	}
}
