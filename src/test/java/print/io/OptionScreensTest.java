package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class OptionScreensTest extends SdkTest {

	private void open(int productId) throws Exception {
		ShadowLog.stream = System.out;
		config.setProductIdFromApp(productId);
		config.setSkipProductDetails(true);
		startSdk();
		driver.settle();
		System.out.println(driver.screen());
	}

	private void tap(String text) {
		assertTrue(text, driver.tap(text));
		driver.settle();
		System.out.println("after " + text + "\n" + driver.screen());
	}

	private void extras() {
		Intent intent = driver.current().getIntent();
		System.out.println("EXTRAS " + driver.current().getClass().getSimpleName() + " " + intent.getExtras());
		if (intent.getExtras() != null) for (String k : intent.getExtras().keySet()) System.out.println("  " + k + "=" + intent.getExtras().get(k));
	}

	@Test public void p41() throws Exception { open(41); tap("11x14 in print"); tap("2 Photos"); extras(); }
	@Test public void p42() throws Exception { open(42); tap("Rectangle"); tap("12x18 in"); tap("2 Photos"); extras(); }
	@Test public void p100() throws Exception { open(100); tap("8x8 in"); tap("1 Photo"); extras(); }
	@Test public void p77() throws Exception { open(77); tap("Double Sided"); tap("5x7 in"); tap("2 Photos"); extras(); }
	@Test public void p1130() throws Exception { open(1130); tap("18x24 in"); tap("2 Photos"); extras(); }
	@Test public void p1129() throws Exception { open(1129); tap("5x5 in"); extras(); }
	@Test public void p1134() throws Exception { open(1134); tap("3x5 ft"); extras(); }
	@Test public void p118() throws Exception { open(118); tap("60x80 in"); tap("4 Photos"); extras(); }
	@Test public void p101() throws Exception { open(101); tap("60x80 in"); tap("4 Photos"); extras(); }
	@Test public void p58() throws Exception { open(58); tap("iPad mini"); tap("4 Photos"); extras(); }
	@Test public void p104() throws Exception { open(104); tap("2x3 inch"); extras(); }
	@Test public void p62() throws Exception { open(62); tap("2 Photos"); extras(); }
	@Test public void p108() throws Exception { open(108); tap("2 Photos"); extras(); }
	@Test public void p1139() throws Exception { open(1139); tap("2 Photos"); extras(); }
	@Test public void details() throws Exception {
		ShadowLog.stream = System.out;
		config.setProductIdFromApp(43);
		startSdk(); driver.settle(); System.out.println(driver.screen());
	}
	@Test public void caseColor() throws Exception {
		ShadowLog.stream = System.out;
		startSdk();
		driver.start(new Intent(app, ActivityCaseColorStyle.class).putExtra("PRODUCT_ID", 57).putExtra("PRODUCT_VARIANT_SKU", "PC-IP6-GLOSSY"));
		System.out.println(driver.screen());
		tap("Matte"); tap("Light blue");
		System.out.println("RESULT " + shadowOf(driver.current()).getResultCode() + " " + shadowOf(driver.current()).getResultIntent());
	}
	@Test public void twoScroll() throws Exception {
		ShadowLog.stream = System.out;
		startSdk();
		driver.start(new Intent(app, ActivityChooseGridLayoutTwoScollViews.class).putExtra("PRODUCT_ID", 90).putExtra("PRODUCT_VARIANT_SKU", "SC-71X74"));
		System.out.println(driver.screen());
		tap("2 Photos"); tap("4 Photos#2"); extras();
	}
}
