package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import print.io.beans.productvariants.Option;
import print.io.beans.productvariants.ProductVariant;

/**
 * Job 4, first half: the option screens of phone cases and the like, thick prints, canvas wraps
 * and the like, and the layout grids, each on to ActivityImageUpload.
 */
public class OptionScreensTest extends SdkTest {

	/** Starts the SDK on the product's option screen, as a host app that skips the details does. */
	private void open(int productId) throws PIOException {
		config.setProductIdFromApp(productId);
		config.setSkipProductDetails(true);
		startSdk();
		settle();
	}

	/** Opens a screen directly over the started SDK. */
	private Activity show(Intent intent) throws PIOException {
		// The SDK is started only when no screen is open yet.
		if (driver.current() == null) {
			startSdk();
		}
		Activity screen = driver.start(intent);
		settle();
		return screen;
	}

	/** Settles again while the machine is too busy for one settle to see the answers in. */
	private void settle() {
		for (int i = 0; i < 10 && !driver.settle(); i++) {
		}
	}

	private void tap(String... texts) {
		for (String text : texts) {
			// Settles after each tap, since the next screen may load data before it can be tapped.
			assertTrue(text + " not on\n" + driver.screen(), driver.tap(text));
			settle();
		}
	}

	/** The option values or variant SKUs a container of the current screen shows, in order. */
	private List<String> shown(int containerId) {
		ViewGroup container = (ViewGroup) driver.current().findViewById(containerId);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < container.getChildCount(); i++) {
			Object tag = container.getChildAt(i).getTag();
			// Every child must carry an Option or a ProductVariant tag. Any other tag, or none,
			// throws here.
			shown.add(tag instanceof Option ? ((Option) tag).getValue() : ((ProductVariant) tag).getSku());
		}
		return shown;
	}

	/** ActivityImageUpload is open for the product, variant and build options, and has loaded the variant. */
	private void assertUpload(int productId, String sku, String... buildOptions) {
		ActivityImageUpload upload = (ActivityImageUpload) driver.current();
		Intent intent = upload.getIntent();
		assertEquals(productId, intent.getIntExtra("PRODUCT_ID", -1));
		assertEquals(sku, intent.getStringExtra("PRODUCT_VARIANT_SKU"));
		assertEquals(buildOptions.length == 0 ? null : Arrays.asList(buildOptions),
				intent.getStringArrayListExtra("PRODUCT_BUILD_OPTION_NAMES"));
		// Checks that the screen loaded the variant itself, not only that the extra was passed.
		assertEquals(sku, upload.productVariant.getSku());
	}

	@Test
	public void phoneCaseModelThenLayout() throws Exception {
		open(57);
		tap("iPhone 6", "2 Photos");
		assertUpload(57, "PC-IP6-GLOSSY", "Two Images");
	}

	@Test
	public void singleOptionProductsGoFromTheSizeToUpload() throws Exception {
		open(95);
		assertEquals(3, ((ViewGroup) driver.current().findViewById(R.id.linearlayout_photos)).getChildCount());
		tap("16x16 in");
		assertUpload(95, "TOTE-16X16", "Single Image");
	}

	@Test
	public void caseColourAndStyleReturnTheMatchingVariant() throws Exception {
		Activity screen = show(new Intent(app, ActivityCaseColorStyle.class)
				.putExtra("PRODUCT_ID", 57).putExtra("PRODUCT_VARIANT_SKU", "PC-IP6-GLOSSY"));
		tap("Matte", "Custom color", "OK");
		// Lifting the finger right of the wheel's centre picks red.
		View wheel = ((ViewGroup) driver.dialog().findViewById(android.R.id.content)).getChildAt(0);
		// x at the full width and y at half the height put the lift at the right edge, level with
		// the centre.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, wheel.getWidth(), wheel.getHeight() / 2f, 0));
		driver.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals(Color.RED, result.getIntExtra("PRODUCT_COLOR", 0));
		assertEquals("Matte", result.getStringExtra("PRODUCT_MATERIAL_TYPE"));
		assertEquals("PC-IP6-MATTE", result.getStringExtra("PRODUCT_VARIANT_SKU"));
	}

	@Test
	public void thickPrintsSplitByEqualSides() throws Exception {
		open(96);
		// Each list is expected in this order. Square and rectangle sizes go to separate
		// containers.
		assertEquals(Arrays.asList("TP-2X2-12", "TP-3X3-9"), shown(R.id.linearlayout_choose_size_set_squares));
		assertEquals(Arrays.asList("TP-2X3-12", "TP-4X6-6"), shown(R.id.linearlayout_choose_size_set_rectangles));
		// The photo-count dialog: declining it stays, OK goes on to the photos.
		tap("3x3 inch", "Cancel");
		assertTrue(driver.current() instanceof ActivityThickPrintGrid);
		tap("3x3 inch", "OK");
		assertUpload(96, "TP-3X3-9");
	}

	@Test
	public void magnetgramsSplitByTheWordSquare() throws Exception {
		open(104);
		assertEquals(Arrays.asList("MG-2SQ-9", "MG-3SQ-4"), shown(R.id.linearlayout_choose_size_set_squares));
		assertEquals(Arrays.asList("MG-2X3-6"), shown(R.id.linearlayout_choose_size_set_rectangles));
		tap("2x3 inch");
		assertUpload(104, "MG-2X3-6");
	}

	@Test
	public void canvasWrapFromTheDetailsScreen() throws Exception {
		config.setProductIdFromApp(43);
		startSdk();
		settle();
		tap("Continue");
		assertEquals(Arrays.asList("Square", "Rectangle"), shown(R.id.linearlayout_choose_shape));
		// The first shape is chosen at once; each shape lists its sizes once, smallest first.
		assertEquals(Arrays.asList("12x12 in"), shown(R.id.linearlayout_choose_size));
		tap("Rectangle");
		assertEquals(Arrays.asList("8x10 in", "16x20 in"), shown(R.id.linearlayout_choose_size));
		tap("16x20 in");
		// At this size only the wrap colours remain to choose from.
		assertEquals(Arrays.asList("CW-RE-16X20-BLACK", "CW-RE-16X20-WHITE"), shown(R.id.linearlayout_photos));
		tap("White Wrap", "4 Photos");
		assertUpload(43, "CW-RE-16X20-WHITE", "Four Images");
	}

	@Test
	public void framedPrintsStepByStep() throws Exception {
		config.setStepByStep(true);
		open(41);
		tap("Fine Art Paper");
		assertEquals(Arrays.asList("8x10 in"), shown(R.id.linearlayout_choose_size));
		// The size shows with the frame around it; with one layout the frame colour leads to upload.
		tap("14x16 in frame", "Black");
		assertUpload(41, "FP-ART-8X10-BLACK", "Single Image");
	}

	@Test
	public void acrylicSizeThenLayoutGrid() throws Exception {
		open(107);
		tap("Rectangle", "11x14 in", "2 Photos");
		assertUpload(107, "AP-RE-11X14", "Two Images");
	}

	@Test
	public void showerCurtainLayoutOfTheFirstVariant() throws Exception {
		open(90);
		tap("4 Photos");
		assertUpload(90, "SC-71X74", "Four Images");
	}

	@Test
	public void twoListsFrontAndSolidBack() throws Exception {
		show(new Intent(app, ActivityChooseGridLayoutTwoScollViews.class)
				.putExtra("PRODUCT_ID", 90).putExtra("PRODUCT_VARIANT_SKU", "SC-71X74"));
		tap("2 Photos", "Solid background");
		assertUpload(90, "SC-71X74", "Two Images");
	}

	@Test
	public void failedOrEmptyAnswerShowsTheErrorDialog() throws Exception {
		String error = app.getString(R.string.core_error_message);
		// The API does not know the product: its variants request fails.
		show(new Intent(app, ActivityThickPrintGrid.class).putExtra("PRODUCT_ID", 9999));
		assertTrue(driver.screen().contains(error));
		tap("OK");
		// The variants answer lacks the SKU, so no build options come.
		show(new Intent(app, ActivityCanvasWrapsNext.class)
				.putExtra("PRODUCT_ID", 43).putExtra("PRODUCT_VARIANT_SKU", "CW-NONE"));
		assertTrue(driver.screen().contains(error));
	}

	@Test
	public void aPrintWithoutASizeIsListedLast() throws Exception {
		open(121);
		// the catalogue lists the 5x7 inch matte print without its size
		List<Option> options = ProductVariant.findBySku(((ActivityStepsListView) driver.current()).variants, "PR-MA-5X7").getOptions();
		options.remove(Option.findByName(options, "Print Size"));
		tap("Matte");
		// The print without a size comes after the sized one and shows only its price.
		assertTrue(driver.screen(), driver.screen().endsWith("size\n* 4x6 in  $0.29\n* $0.99\n"));
	}

	@Test
	public void aNewIntentLoadsItsProduct() throws Exception {
		// With these flags the screen already on top gets the new intent instead of a second
		// screen opening.
		int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		open(57);
		show(new Intent(app, ActivityPhoneCaseGrid.class).putExtra("PRODUCT_ID", 95).addFlags(reuse));
		// the phone models go, the tote sizes come
		assertEquals(Arrays.asList("TOTE-13X13", "TOTE-16X16", "TOTE-18X18"), shown(R.id.linearlayout_photos));
		// A first lists screen for product 90, which the next intent reuses for product 94.
		show(new Intent(app, ActivityChooseGridLayoutTwoScollViews.class)
				.putExtra("PRODUCT_ID", 90).putExtra("PRODUCT_VARIANT_SKU", "SC-71X74"));
		show(new Intent(app, ActivityChooseGridLayoutTwoScollViews.class)
				.putExtra("PRODUCT_ID", 94).putExtra("PRODUCT_VARIANT_SKU", "PIL-Z-16X16").addFlags(reuse));
		tap("2 Photos", "Solid background");
		assertUpload(94, "PIL-Z-16X16", "Two Images");
	}

	@Test
	public void aSizeOfTwoVariantsShowsOnceInACountryMeasuredInCm() throws Exception {
		config.setCountryCode("CA");
		open(95);
		ActivityPhoneCaseGrid screen = (ActivityPhoneCaseGrid) driver.current();
		// a second tote of one size, as phone cases come in two styles of one model
		screen.variants.add(new Gson().fromJson("{sku: 'TOTE-16X16-NAVY', priceInfo: {price: 27.99},"
				+ " options: [{name: 'Size', value: '16x16 in', cmValue: '41x41 cm'}]}", ProductVariant.class));
		// Redraws the screen from the changed variant list.
		screen.onDataLoaded();
		// The shared size still shows once, so the list is unchanged.
		assertEquals(Arrays.asList("TOTE-13X13", "TOTE-16X16", "TOTE-18X18"), shown(R.id.linearlayout_photos));
	}

	@Test
	public void aPauseOrAHelpTapBeforeTheLoadLeavesTheScreenToLoadOnResume() throws Exception {
		config.setShowHelp(true);
		startSdk();
		ActivityController<ActivityChooseGridLayoutTwoScollViews> lists = Robolectric.buildActivity(ActivityChooseGridLayoutTwoScollViews.class,
				new Intent(app, ActivityChooseGridLayoutTwoScollViews.class).putExtra("PRODUCT_ID", 90).putExtra("PRODUCT_VARIANT_SKU", "SC-71X74"));
		ActivityController<ActivityChooseGridLayout> grid = Robolectric.buildActivity(ActivityChooseGridLayout.class,
				new Intent(app, ActivityChooseGridLayout.class).putExtra("PRODUCT_ID", 90).putExtra("PRODUCT_VARIANT_SKU", "SC-71X74"));
		// A screen's load thread first takes the screen's lock: holding it, the pause and the tap
		// come before the load.
		synchronized (lists.get()) {
			// The screen is paused while the lock blocks its load thread, so the pause comes
			// first.
			lists.setup().pause();
		}
		synchronized (grid.get()) {
			grid.setup().get().findViewById(R.id.layout_help).performClick();
		}
		settle();
		// A pause before the load leaves the data unloaded, and the resume must start the load
		// again.
		assertFalse(lists.get().dataLoaded);
		lists.resume();
		settle();
		assertTrue(lists.get().dataLoaded);
	}

}
