/*
 * Checks the shipping country and currency through the config flags that offer them. The country
 * can be picked from the featured-products header, which asks first when the cart holds items. The
 * currency can be picked from the side menu, and prices follow each change. Config codes preselect
 * both, and lists that cannot be loaded must not crash any thread. Items added to the shared cart
 * are cleared after each test.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

import print.io.beans.cart.CartItem;

/** Job 9: shipping country and currency, from the products header and the side menu. */
public class CountryCurrencyTest extends SdkTest {

	@After
	public void emptyCart() {
		// The cart outlives a test, so the item added by the country test is removed before the
		// next one.
		PIO.getShoppingCart(app).getItems().clear();
	}

	private String screen() {
		return driver.screen();
	}

	@Test
	public void pickingACountryAsksWithItemsInTheCartAndSetsItsCurrency() throws Exception {
		config.setCountryOnFeaturedProducts(true);
		config.setChangeableCountry(true);
		startSdk();
		// An item in the cart is what makes a country change ask for confirmation, as checked
		// after Germany is tapped.
		PIO.getShoppingCart(app).getItems().add(new CartItem(57, "Phone Cases", 1, 1, 34.99, null, null, null, -2, null, -1));
		assertTrue(driver.tap("SHIPPING TO UNITED STATES"));
		assertTrue(screen(), screen().contains("Shipping to United States\n[Cancel]"));
		driver.tap("Cancel");
		// Typing "germ" filters the country list, so France is no longer shown.
		driver.type(driver.fields().get(0), "germ");
		assertFalse(screen().contains("France"));
		driver.tap("Germany");
		assertTrue(screen(), screen().contains(app.getString(R.string.change_country_notification)));
		// Cancelling the confirmation stays on the country screen and leaves the currency at USD.
		driver.tap("Cancel");
		assertTrue(driver.current() instanceof ActivityCountry);
		assertEquals("USD", ((ActivitySideMenu) driver.current()).getSelectedCurrency().getCode());
		driver.tap("Germany");
		driver.tap("OK");

		ActivitySideMenu products = (ActivitySideMenu) driver.current();
		assertTrue(products instanceof ActivityFeaturedProducts);
		assertEquals("EUR", products.getSelectedCurrency().getCode());
		assertTrue(screen(), screen().contains("SHIPPING TO GERMANY") && screen().contains("* Phone Cases  €30+"));
	}

	@Test
	public void aTapOnTheCurrencyScreenChangesThePrices() throws Exception {
		config.setChangeableCurrency(true);
		config.setSideMenuEnabled(true);
		startSdk();
		driver.menu();
		assertTrue(driver.tap("Currency"));
		Activity currencies = driver.current();
		assertTrue(screen(), screen().contains("* GBP  £\n* AUD  A$"));
		driver.tap("GBP");
		// The currency screen hands back RESULT_OK and finishes itself, and the products screen it
		// returns to shows the new prices.
		assertEquals(Activity.RESULT_OK, shadowOf(currencies).getResultCode());
		assertTrue(currencies.isFinishing());
		assertTrue(screen(), screen().contains("* Phone Cases  £26+"));
	}

	@Test
	public void theConfigsCodesPreselectCountryAndCurrency() throws Exception {
		config.setCountryOnFeaturedProducts(true);
		config.setCountryCode("CA");
		config.setCurrencyCode("EUR");
		startSdk();
		assertTrue(screen(), screen().contains("SHIPPING TO CANADA") && screen().contains("* Phone Cases  €30+"));
	}

	@Test
	public void aCountryThatIsNotChangeableIsNotOffered() throws Exception {
		config.setCountryOnFeaturedProducts(true);
		config.setSideMenuEnabled(true);
		startSdk();
		TextView header = (TextView) driver.current().findViewById(R.id.textview_country_drop_down);
		// Index 2 is the right-hand compound drawable. A null there means the header shows no
		// drop-down mark when the country cannot be changed.
		assertNull(header.getCompoundDrawables()[2]);
		driver.tap("SHIPPING TO UNITED STATES");
		assertTrue(driver.current() instanceof ActivityFeaturedProducts);
		driver.menu();
		assertFalse(screen(), screen().contains("Shipping country"));
	}

	@Test
	public void unreachableCountryAndCurrencyListsDoNotCrash() throws Exception {
		// A thread-safe list is used because the default handler may be called from background
		// threads as well as the test thread.
		final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			config.setCountryCode("DE");
			config.setCurrencyCode("EUR");
			// Nothing listens on port 1, so every list request fails.
			config.setApiUrl("http://localhost:1/api/");
			startSdk();
			((ActivitySideMenu) driver.current()).waitForLocaleLoad();
		} finally {
			// The earlier handler is restored in finally, so the swap does not leak into other
			// tests even if the start throws.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertTrue(crashes.toString(), crashes.isEmpty());
	}
}
