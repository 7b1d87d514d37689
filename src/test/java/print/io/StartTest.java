/*
 * Robolectric tests of how the SDK starts. They cover the splash delay before the featured
 * products screen, the refusal of invalid configs with their exact messages, and restoring the
 * stored config once the static field is cleared. They also cover choosing the first screen from
 * the config, and the upgrade dialog on a live build against the test API server or a modified
 * copy of it. Most tests change the shared config, start the SDK through the inherited startSdk
 * and inspect the screen driver. A test that starts a second time makes a new ScreenDriver first.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import print.io.example.ScreenDriver;
import stubs.ApiServer;

/** Job 1: the host's config, the launcher screen, PIO.start and the first screen. */
public class StartTest extends SdkTest {

	@Test
	public void hostStartShowsFeaturedProductsAfterTheSplash() throws Exception {
		config.setSplashScreenEnabled(true);
		config.setSplashScreenTimeout(2000);
		long before = SystemClock.uptimeMillis();
		startSdk();
		// Measured on SystemClock uptime, the whole start must take at least the 2000 ms splash
		// timeout set just above.
		assertTrue(SystemClock.uptimeMillis() - before >= 2000);
		assertTrue(driver.current() instanceof ActivityFeaturedProducts);
		assertTrue(driver.screen().contains("* Phone Cases  $32+"));
		// the test backend's product ids
		assertEquals(57, PublicConstants.ProductIds.PHONE_CASES);
		assertEquals(121, PublicConstants.ProductIds.PRINTS);
	}

	@Test
	public void invalidConfigsAreRefusedAndAValidOneIsRestored() throws Exception {
		config.setCountryCode("US");
		config.setCurrencyCode("USD");
		PIO.setConfig(app, config);
		PIOConfig noRecipe = new PIOConfig();
		noRecipe.setApiUrl(api);
		PIOConfig noApi = new PIOConfig();
		noApi.setRecipeID("test");
		// Gson fills the fields directly, so these configs carry a 3-letter country code and a
		// 2-letter currency code without calling any setter.
		PIOConfig country = new Gson().fromJson("{recipeID: 'test', apiUrl: 'x', countryCode: 'USA'}", PIOConfig.class);
		PIOConfig currency = new Gson().fromJson("{recipeID: 'test', apiUrl: 'x', currencyCode: 'US'}", PIOConfig.class);
		assertRefused(null, "Failed to set PIO SDK Config. PIOConfig can not be null.");
		assertRefused(noRecipe, "Application must set recipe ID.");
		assertRefused(noApi, "API URL must be set.");
		assertRefused(country, "Country code must be 2 letters.");
		assertRefused(currency, "Currency code must be 3 letters.");
		try {
			PIO.start(null);
			fail();
		} catch (PIOException e) {
			assertEquals("Failed to start PIO SDK. Context can not be null.", e.getMessage());
		}
		// Each refused setConfig and the refused start leave the config set at the top of the test
		// in place as the current one.
		assertSame(config, PIO.getConfig());

		// the process dies: the static field is gone, the stored config comes back
		ReflectionHelpers.setStaticField(PIO.class, "config", null);
		// The config must be rebuilt from what setConfig stored for the app, including the API
		// url, country and currency set above.
		PIOConfig restored = PIO.getOrRestoreConfig(app);
		assertEquals(api, restored.getApiUrl());
		assertEquals("US", restored.getCountryCode());
		assertEquals("USD", restored.getCurrencyCode());
	}

	/**
	 * Fails the test if setConfig accepts the config, otherwise checks the exception text exactly;
	 * the expected message is also the fail text, so a wrongly accepted config names the rule it
	 * should have broken.
	 */
	private void assertRefused(PIOConfig invalid, String message) {
		try {
			PIO.setConfig(app, invalid);
			fail(message);
		} catch (PIOException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void firstScreenFollowsTheConfig() throws Exception {
		// Screen 0 opens the shopping cart; with -1 below, the start falls through to the product
		// the app names, 57 (Phone Cases).
		config.setJumpToScreen(0);
		startSdk();
		assertTrue(driver.current() instanceof ActivityShoppingCart);

		config.setJumpToScreen(-1);
		config.setProductIdFromApp(57);
		driver = new ScreenDriver();
		startSdk();
		assertTrue(driver.current() instanceof ActivityProductDetails);
		assertTrue(driver.screen().contains("Phone Cases"));

		// productIdFromApp is still 57, so skipping the details screen leads straight to the phone
		// case grid.
		config.setSkipProductDetails(true);
		driver = new ScreenDriver();
		startSdk();
		assertTrue(driver.current() instanceof ActivityPhoneCaseGrid);
	}

	@Test
	public void liveBuildOffersTheServersNewerVersion() throws Exception {
		config.setLiveApplication(true);
		// the installed build (116) is as new as the server's version data: no dialog
		startSdk();
		assertTrue(driver.current() instanceof ActivityFeaturedProducts);

		// an older build is offered 1.16; "later" goes on
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 115;
		driver = new ScreenDriver();
		startSdk();
		// Build 115 against the server's version 116 gives the optional question with the version
		// name 1.16.
		assertEquals("A new version (1.16) is available. Would you like to update now?", upgradeText());
		assertTrue(driver.tap("[Later]"));
		assertTrue(driver.current() instanceof ActivityFeaturedProducts);

		// a server whose version data makes 1.17 a forced upgrade; "exit" closes
		HttpServer forcing = serverWithVersion("{numberOfVersion: 117, version: '1.17', forceUpgrade: true}");
		config.setApiUrl("http://localhost:" + forcing.getAddress().getPort() + "/api/");
		driver = new ScreenDriver();
		startSdk();
		assertEquals("Version 1.17 is required to keep using this app. Please update now.", upgradeText());
		assertTrue(driver.tap("[Exit]"));
		// Exit closes the SDK, so no screen is current any more.
		assertNull(driver.current());
		forcing.stop(0);
	}

	@Test
	public void unreachableServerShowsAnErrorAndUpdateOpensTheStore() throws Exception {
		config.setLiveApplication(true);
		// Nothing is expected to answer on port 1, so the version check fails and an error dialog
		// shows instead of an upgrade question.
		config.setApiUrl("http://localhost:1/api/");
		startSdk();
		assertTrue(driver.dialog() != null && driver.screen().contains("Something went wrong. Please try again later."));
		driver.back();

		config.setApiUrl(api);
		config.setGooglePlayAppUrl("market://details?id=print.io");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 115;
		driver = new ScreenDriver();
		startSdk();
		assertTrue(driver.tap("[Update]"));
		// The store link leaves the SDK; the driver writes such intents as text, matched here by
		// the VIEW action and the market: scheme.
		assertTrue(driver.screen().contains("(outside the SDK: Intent { act=android.intent.action.VIEW dat=market:"));
	}

	private String upgradeText() {
		// The upgrade question is shown on the splash screen itself, so the driver must still be
		// there when the text is read.
		assertTrue(driver.current() instanceof ActivitySplash);
		return ((TextView) driver.current().findViewById(R.id.textview_upgrade_to)).getText().toString();
	}

	/** Another API replacement, on a copy of the catalogue with other version data. */
	private static HttpServer serverWithVersion(String version) throws Exception {
		// The catalogue copy, with its version object replaced, goes into a fresh temporary folder
		// that pio.server.data points to.
		File data = Files.createTempDirectory("pio-data").toFile();
		JsonObject catalogue = new Gson().fromJson(Files.readString(Paths.get("stubs/server/data/catalogue.json")), JsonObject.class);
		catalogue.add("version", new Gson().fromJson(version, JsonObject.class));
		Files.writeString(new File(data, "catalogue.json").toPath(), catalogue.toString(), StandardCharsets.UTF_8);
		System.setProperty("pio.server.data", data.getPath());
		try {
			// Port 0 lets the system pick a free port, which the caller reads back through
			// getAddress.
			return ApiServer.start(0);
		} finally {
			// The property is cleared even if start fails, so it does not reach servers started
			// later.
			System.clearProperty("pio.server.data");
		}
	}

	@Test
	public void entryScreenRecreatedAfterProcessDeathReadsTheStoredConfig() throws Exception {
		config.setJumpToScreen(0);
		// Storing the config and then clearing the static field stands for process death;
		// PIOActivity, started directly, must still read the stored jump-to-screen 0.
		PIO.setConfig(app, config);
		ReflectionHelpers.setStaticField(PIO.class, "config", null);
		driver.start(new Intent(app, PIOActivity.class));
		assertTrue(driver.current() instanceof ActivityShoppingCart);
	}
}
