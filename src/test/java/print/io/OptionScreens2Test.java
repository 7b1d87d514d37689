/*
 * Runs the throw pillow, dog bed, acrylic block, print and stickerbook option screens from the
 * launcher. Each test taps the shown labels and checks the PRODUCT_ID, SKU and build option extras
 * that reach ActivityImageUpload. The last three tests put a local HttpServer in front of the SDK.
 * It answers with a chosen status or passes the API server's answers through an edit, which
 * produces failed, empty or altered catalogues.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.function.UnaryOperator;

import org.junit.Test;

/**
 * Job 4, second half: the option screens of throw pillows, dog beds, acrylic blocks, prints and
 * stickerbooks, each from the start to the intent that opens ActivityImageUpload.
 */
public class OptionScreens2Test extends SdkTest {

	/** Starts the SDK on the product with its details skipped, as a host app can. */
	private String open(int productId) throws PIOException {
		config.setProductIdFromApp(productId);
		config.setSkipProductDetails(true);
		startSdk();
		return driver.screen();
	}

	/** Taps the texts in turn and returns the intent of the ActivityImageUpload that opened. */
	private Intent upload(String... taps) {
		// Each failed tap puts the whole screen text into the assertion message, so a wrong label
		// shows what was on screen.
		for (String text : taps) {
			assertTrue(text + " in\n" + driver.screen(), driver.tap(text));
		}
		// The class is compared exactly, so a subclass of ActivityImageUpload would fail here.
		assertEquals(ActivityImageUpload.class, driver.current().getClass());
		return driver.current().getIntent();
	}

	/**
	 * With no build options given, the intent must carry no PRODUCT_BUILD_OPTION_NAMES list at
	 * all, not an empty one. The print and stickerbook tests rely on this.
	 */
	private static void assertExtras(Intent intent, int productId, String sku, String... buildOptions) {
		assertEquals(productId, intent.getIntExtra("PRODUCT_ID", -1));
		assertEquals(sku, intent.getStringExtra("PRODUCT_VARIANT_SKU"));
		assertEquals(buildOptions.length == 0 ? null : Arrays.asList(buildOptions),
				intent.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
	}

	@Test
	public void throwPillowsAreGroupedByTypeThenGoThroughTheFrontAndBackLayouts() throws Exception {
		String screen = open(PublicConstants.ProductIds.THROW_PILLOWS);
		// Section headers come before their sizes and prices in this order, which shows the
		// variants are grouped by zipper type.
		assertTrue(screen, screen.contains("With Zipper\n16x16 in\n$39.99\n20x20 in\n$49.99\n"
				+ "Without Zipper\n16x16 in\n$34.99\n20x20 in\n$44.99\n"));
		// the second 20x20 is the one without zipper
		assertExtras(upload("20x20 in#2", "2 Photos", "Solid background"), 94, "PIL-N-20X20", "Two Images");
	}

	@Test
	public void dogBedsAreGroupedByMaterialAndOneLayoutSkipsTheChooser() throws Exception {
		// through the details screen's button this time
		config.setProductIdFromApp(PublicConstants.ProductIds.DOG_BEDS);
		startSdk();
		// Continue on the details screen leads to the same option grid that skipping the details
		// opens directly.
		assertTrue(driver.tap("Continue"));
		String screen = driver.screen();
		assertTrue(screen, screen.contains("Fleece\n30x40 in\n$59.99\n40x50 in\n$79.99\nOutdoor\n40x50 in\n$89.99\n50x60 in\n$99.99\n"));
		// a SKU with two layouts goes to the layout chooser
		assertTrue(driver.tap("40x50 in#2"));
		assertEquals(ActivityChooseGridLayout.class, driver.current().getClass());
		// Back from the chooser returns to the dog bed grid, where the single-layout 50x60 bed
		// then goes straight to upload.
		driver.back();
		assertExtras(upload("50x60 in"), 1136, "DB-OUTDOOR-50X60", "Single Image");
	}

	@Test
	public void acrylicBlocksAreGroupedByThickness() throws Exception {
		String screen = open(PublicConstants.ProductIds.ACRYLIC_BLOCKS);
		assertTrue(screen, screen.contains("3/4 inch thick\n4x4 in\n$29.99\n5x7 in\n$39.99\n"
				+ "1 inch thick\n6x6 in\n$49.99\n8x10 in\n$69.99\n"));
		assertExtras(upload("8x10 in", "2 Photos"), 47, "AB-1-8X10", "Two Images");
	}

	@Test
	public void printsShowTheSizesOfTheChosenType() throws Exception {
		String screen = open(PublicConstants.ProductIds.PRINTS);
		// the first type is chosen at once
		assertTrue(screen, screen.contains("Glossy\n[imageview_shape]\nMatte\nSTEP 2: Choose a print size\n* 4x6 in  $0.29\n* 5x7 in  $0.99\n* 8x10 in  $2.99\n"));
		assertTrue(driver.tap("Matte"));
		screen = driver.screen();
		// endsWith shows that after Matte is chosen, only two sizes are listed and nothing follows
		// them.
		assertTrue(screen, screen.endsWith("size\n* 4x6 in  $0.29\n* 5x7 in  $0.99\n"));
		assertExtras(upload("5x7 in"), 121, "PR-MA-5X7");
	}

	@Test
	public void professionalPrintsChooseAMaterial() throws Exception {
		String screen = open(PublicConstants.ProductIds.PROFESSIONAL_PRINTS);
		assertTrue(screen, screen.contains("Lustre\n[imageview_shape]\nMetallic\nSTEP 2: Choose a print size\n* 8x10 in  $4.99\n* 11x14 in  $8.99\n"));
		assertExtras(upload("Metallic", "11x14 in"), 37, "PP-ME-11X14");
	}

	@Test
	public void stickerbookTypeTellsTheStickerCountBeforeImageUpload() throws Exception {
		// No first-commit screen opens it; it runs on the PRODUCT_ID extra it reads.
		startSdk();
		// startSdk runs first so the SDK has its config before this screen is started by intent.
		driver.start(new Intent(app, ActivityStickerbooksType.class).putExtra("PRODUCT_ID", 49));
		String screen = driver.screen();
		assertTrue(screen, screen.contains("Single Page\n[imageview_image]\nDouble Page\n"));
		assertTrue(driver.tap("Double Page"));
		assertTrue(driver.screen(), driver.screen().contains("48 stickers"));
		// Cancel on the sticker count dialog keeps the type screen open. Tapping the type again
		// and then OK goes on to upload.
		assertTrue(driver.tap("Cancel"));
		assertEquals(ActivityStickerbooksType.class, driver.current().getClass());
		assertExtras(upload("Double Page", "OK"), 49, "SB-DOUBLE");
	}

	@Test
	public void anEmptyOrFailedAnswerShowsTheErrorDialog() throws Exception {
		startSdk();
		// The status is a one-element array so the handler lambda, which can only capture
		// effectively final locals, sees the later change to 200.
		final int[] status = { 500 };
		// Port 0 lets the system pick a free port, which getAddress().getPort() reads back for the
		// API URL.
		HttpServer fake = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		fake.createContext("/", ex -> {
			// The body is the same for both statuses: three empty lists, so a 200 answer is well
			// formed but holds no products.
			byte[] body = "{\"products\": [], \"productVariants\": [], \"productOptions\": []}".getBytes();
			ex.sendResponseHeaders(status[0], body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		fake.start();
		try {
			PIO.getConfig().setApiUrl("http://localhost:" + fake.getAddress().getPort() + "/api/");
			// failed: the request's error dialog (screens whose batch closes them on errors go at once)
			driver.start(new Intent(app, ActivityAcrylicBlocksGrid.class).putExtra("PRODUCT_ID", 47));
			assertTrue(driver.screen(), driver.screen().contains(app.getString(R.string.core_error_message)));
			assertTrue(driver.tap("OK"));
			// empty: the screen's own error dialog
			status[0] = 200;
			// With status 200, the screen stays open and shows the error dialog itself, because
			// the lists are empty.
			driver.start(new Intent(app, ActivityThrowPillowGrid.class).putExtra("PRODUCT_ID", 94));
			assertEquals(ActivityThrowPillowGrid.class, driver.current().getClass());
			assertTrue(driver.screen(), driver.screen().contains(app.getString(R.string.core_error_message)));
		} finally {
			// The server is stopped in finally so its port and thread are released even when an
			// assertion fails.
			fake.stop(0);
		}
	}

	/** After startSdk: the API replacement's answers reach the SDK through edit. */
	private HttpServer relay(UnaryOperator<String> edit) throws IOException {
		HttpServer relay = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		relay.createContext("/", ex -> {
			// The request URI already starts with /api/, so the suffix is cut from api before the
			// URI is appended. This fetches the same path from the API server.
			URL url = new URL(api.replace("/api/", "") + ex.getRequestURI());
			// The edited text is re-encoded, and the byte array's length, not the string's, goes
			// into the Content-Length header.
			byte[] body = edit.apply(new String(url.openStream().readAllBytes(), "UTF-8")).getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		relay.start();
		// Only the config that startSdk installed is read by the SDK, so the URL is changed on
		// PIO.getConfig() after the start.
		PIO.getConfig().setApiUrl("http://localhost:" + relay.getAddress().getPort() + "/api/");
		return relay;
	}

	@Test
	public void helpWithoutTheProductDoesNothing() throws Exception {
		config.setShowHelp(true);
		startSdk();
		// The edit ignores the real answer, so every screen gets empty lists and opens its error
		// dialog, which OK dismisses.
		HttpServer relay = relay(body -> "{\"products\": [], \"productVariants\": [], \"productOptions\": []}");
		try {
			for (Class<?> screen : Arrays.asList(ActivityThrowPillowGrid.class, ActivityCanvasWrapsGrid.class,
					ActivityThickPrintGrid.class, ActivityStickerBook.class)) {
				// All four screens get the same pillow extras. With nothing loaded, Help must
				// leave each one as the current screen.
				driver.start(new Intent(app, screen).putExtra("PRODUCT_ID", 94).putExtra("PRODUCT_VARIANT_SKU", "PIL-Z-16X16"));
				assertTrue(driver.tap("OK"));
				assertTrue(driver.tap("Help"));
				assertEquals(screen, driver.current().getClass());
			}
		} finally {
			relay.stop(0);
		}
	}

	@Test
	public void aPillowTypeThatNoVariantHasGetsNoSection() throws Exception {
		startSdk();
		// An "Outdoor" value is put first in every option values list, so it exists as an option,
		// but no variant uses it.
		HttpServer relay = relay(body -> body.replace("\"values\":[", "\"values\":[{\"value\":\"Outdoor\"},"));
		try {
			driver.start(new Intent(app, ActivityThrowPillowGrid.class).putExtra("PRODUCT_ID", 94));
			String screen = driver.screen();
			assertTrue(screen, screen.contains("size\nWith Zipper\n16x16 in\n$39.99\n20x20 in\n$49.99\nWithout Zipper\n"));
			assertTrue(screen, !screen.contains("Outdoor"));
		} finally {
			relay.stop(0);
		}
	}
}
