/*
 * Starts the SDK with the side menu enabled and chosen buttons, info buttons and photo sources. It
 * then checks what the menu shows, where it opens, and what its rows do. Screen text read through
 * the driver is the main evidence, and menu() reaches the sliding menu of the current screen. A
 * seeded cart and Instagram or Facebook logins are shared state, so the cart is emptied after each
 * test.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import print.io.PIOConfig.PhotoSource;
import print.io.PIOConfig.SideMenuButton;
import print.io.PIOConfig.SideMenuInfoButton;
import print.io.beans.cart.CartItem;
import print.io.social.Instagram;
import unnamed.CartStore;
import unnamed.FacebookClient;

/** Job 2: the side menu of the first screen, its buttons, product search and photo-source rows. */
public class SideMenuTest extends SdkTest {

	private SlidingMenu menu() {
		// The cast only holds while the current screen is the side menu activity, so this is
		// called only while the first screen is showing.
		return ((ActivitySideMenu) driver.current()).getSlidingMenu();
	}

	/** The cart is held in a static field, which outlives the test. */
	@After
	public void emptyCart() {
		CartStore.getShoppingCart(app).getItems().clear();
	}

	@Test
	public void menuButtonsOpenTheirScreensAndSearchFindsProducts() throws Exception {
		config.setSideMenuEnabled(true);
		config.setSideMenuButtonsTop(Arrays.asList(SideMenuButton.SEARCH_BAR, SideMenuButton.VIEW_CART));
		config.setSideMenuInfoButtons(Arrays.asList(SideMenuInfoButton.ABOUT));
		CartStore.getShoppingCart(app).getItems().clear();
		CartStore.getShoppingCart(app).addItem(new Gson().fromJson("{productId: 57, quantity: 2, price: 34.99, product: {id: 57,"
				+ " name: 'Phone Cases'}, productVariant: {sku: 'PC-IP6-GLOSSY', priceInfo: {price: 34.99}}}", CartItem.class));
		CartStore.saveSnapshot(app);
		startSdk();

		assertTrue(driver.tap("Menu"));
		assertTrue(menu().isMenuShowing());
		// Child 1 is the sliding panel: its left edge at 0 places a left-hand menu against the
		// screen's left side.
		assertEquals(0, menu().getChildAt(1).getLeft());
		// The badge counts cart items, not quantity: one item of quantity 2 shows 1.
		assertTrue(driver.screen().contains("View cart\n1\n"));
		driver.tap("View cart");
		assertTrue(driver.current() instanceof ActivityShoppingCart);
		driver.back();
		assertFalse(menu().isMenuShowing());

		driver.tap("Menu");
		driver.tap("About");
		assertTrue(driver.current() instanceof ActivityAbout);
		driver.back();

		// The search bar is the first text field. Typing alone, with no submit, lists the matching
		// products.
		driver.type(driver.fields().get(0), "canvas");
		assertTrue(driver.screen().contains("* Canvas Minis\n* Canvas Wraps\n* Canvas Posters\n"));
		driver.tap("Canvas Wraps");
		assertTrue(driver.current() instanceof ActivityProductDetails);
		assertTrue(driver.screen().contains("Canvas Wraps"));
	}

	@Test
	public void rightSideMenuOpensAtTheRight() throws Exception {
		config.setSideMenuEnabled(true);
		config.setRightSideMenu(true);
		startSdk();

		// With the menu on the right, the left menu image is gone, and the "Menu" tap below still
		// opens it.
		assertEquals(View.GONE, driver.current().findViewById(R.id.imageview_menu).getVisibility());
		driver.tap("Menu");
		View panel = menu().getChildAt(1);
		assertTrue(menu().isMenuShowing());
		// An open right-hand menu has its panel end at the menu's right edge and start at the side
		// bar offset.
		assertEquals(menu().getWidth(), panel.getRight());
		assertEquals(((ActivitySideMenu) driver.current()).getSideBarOffset(), panel.getLeft());
		driver.menu();
		assertFalse(menu().isMenuShowing());
	}

	@Test
	public void buttonsNotInTheConfigAreNotShown() throws Exception {
		config.setSideMenuEnabled(true);
		config.setSideMenuButtonsTop(Arrays.asList(SideMenuButton.HELP));
		config.setPhotoSources(Arrays.asList(PhotoSource.PHONE, PhotoSource.INSTAGRAM));
		config.setPhotoSourcesHiddenInSideMenu(true);
		startSdk();

		driver.menu();
		String screen = driver.screen();
		// Only the text after the menu marker is checked, so labels on the main screen don't
		// count. A missing marker makes substring throw and the test fail.
		screen = screen.substring(screen.indexOf("-- side menu --\n"));
		assertTrue(screen, screen.startsWith("-- side menu --\nHelp\n"));
		// Log in is among the hidden texts because photo sources are hidden in the side menu. Help
		// comes first as the only top button.
		for (String hidden : new String[] { "Products", "Featured products", "Search", "View cart", "About", "How it works",
				"Shipping country", "Currency", "Log in" }) {
			assertFalse(hidden, screen.contains(hidden));
		}
	}

	@Test
	public void searchWithoutMatchShowsNoProducts() throws Exception {
		config.setSideMenuEnabled(true);
		config.setSideMenuButtonsTop(Arrays.asList(SideMenuButton.SEARCH_BAR));
		startSdk();

		driver.menu();
		driver.type(driver.fields().get(0), "zzz");
		ListView results = (ListView) driver.current().findViewById(R.id.list_view_side_menu);
		assertTrue(results.isShown());
		// No product matches, yet the result list still shows, with zero rows. Clear then hides
		// it.
		assertEquals(0, results.getCount());
		driver.tap("Clear");
		assertFalse(results.isShown());
	}

	@Test
	public void photoSourceRowsLogInAndOut() throws Exception {
		config.setSideMenuEnabled(true);
		config.setPhotoSources(Arrays.asList(PhotoSource.PHONE, PhotoSource.INSTAGRAM, PhotoSource.FACEBOOK));
		startSdk();

		driver.menu();
		// Phone has no login row, so the first Log in is Instagram, which confirms with a dialog.
		// The second one is Facebook.
		driver.tap("Log in");
		assertTrue(driver.screen().contains("You are logged in to Instagram."));
		driver.tap("OK");
		driver.tap("Log in");
		assertTrue(Instagram.isLinked(app));
		assertTrue(FacebookClient.isLoggedIn());
		assertTrue(driver.screen().contains("Log out\nLog out\n"));
		// Each Log out tap logs out the first remaining row, so two taps log out of both sources.
		driver.tap("Log out");
		driver.tap("Log out");
		assertFalse(Instagram.isLinked(app));
		assertFalse(FacebookClient.isLoggedIn());
		assertTrue(driver.screen().contains("Log in\nLog in\n"));
	}
}
