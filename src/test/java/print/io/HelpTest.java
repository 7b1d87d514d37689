/*
 * Drives the SDK from its launcher with help turned on or off, and checks where the side menu's
 * Help, About and How it works entries and the title bar's help button lead. startWithHelp sets
 * every option before startSdk, which hands the config to the SDK. Each test then steers through
 * the driver and reads the current screen.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.VideoView;

import java.util.Arrays;

import org.junit.Test;

import print.io.PIOConfig.SideMenuButton;
import print.io.PIOConfig.SideMenuInfoButton;

/** Job 10: the help and info screens. */
public class HelpTest extends SdkTest {

	private void startWithHelp(boolean showHelp) throws Exception {
		config.setSideMenuEnabled(true);
		config.setShowHelp(showHelp);
		// The help page URL points at the in-process API server, so the WebView check below
		// compares against this exact string.
		config.setHelpUrl(api + "help");
		config.setSideMenuButtonsTop(Arrays.asList(SideMenuButton.HELP));
		config.setSideMenuInfoButtons(Arrays.asList(SideMenuInfoButton.HOW_IT_WORKS, SideMenuInfoButton.ABOUT));
		startSdk();
	}

	@Test
	public void helpAndInfoScreensOpenAndGoBack() throws Exception {
		startWithHelp(true);
		assertTrue(driver.menu());
		assertTrue(driver.tap("Help"));
		assertTrue(driver.current() instanceof ActivityHelp);
		WebView page = (WebView) driver.current().findViewById(R.id.webview);
		assertEquals(api + "help", shadowOf(page).getLastLoadedUrl());
		driver.back();
		assertTrue(driver.current() instanceof ActivityFeaturedProducts);

		assertTrue(driver.menu());
		assertTrue(driver.tap("About"));
		assertTrue(driver.screen().contains(app.getString(R.string.about_text)));
		driver.back();
		// the info buttons leave the side menu open
		assertTrue(driver.current() instanceof ActivityFeaturedProducts);
		assertTrue(driver.tap("How it works"));
		assertTrue(driver.screen().contains("1. Pick a product."));
		driver.back();
		assertTrue(driver.current() instanceof ActivityFeaturedProducts);

		// the title bar's help button plays the help animation
		driver.back();
		assertTrue(driver.tap("[Help]"));
		VideoView video = (VideoView) driver.current().findViewById(R.id.animated_help);
		assertEquals("android.resource://print.io/" + R.raw.help_first, shadowOf(video).getVideoURIString());
		// Robolectric plays no video, so the completion listener is called by hand as if the
		// animation had ended. The settle then lets the screen close back to the featured
		// products.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		driver.settle();
		assertTrue(driver.current() instanceof ActivityFeaturedProducts);
	}

	@Test
	public void helpButtonHiddenWhenHelpIsOff() throws Exception {
		startWithHelp(false);
		// With help off, the button's label is missing from the screen text and a tap on it finds
		// nothing.
		assertFalse(driver.screen().contains("[Help]"));
		assertFalse(driver.tap("[Help]"));
	}
}
