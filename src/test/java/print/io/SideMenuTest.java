package print.io;

import java.util.Arrays;

import com.google.gson.Gson;
import org.junit.Test;

import print.io.PIOConfig.PhotoSource;
import print.io.PIOConfig.SideMenuButton;
import print.io.PIOConfig.SideMenuInfoButton;
import print.io.beans.cart.CartItem;
import unnamed.CartStore;

public class SideMenuTest extends SdkTest {

	void step(String what, boolean r) {
		System.out.println("##### " + what + " -> " + r);
		System.out.println(driver.screen());
	}

	@Test
	public void explore() throws Exception {
		config.setSideMenuEnabled(true);
		config.setChangeableCountry(true);
		config.setChangeableCurrency(true);
		config.setSupportEmail("help@localhost");
		config.setHostAppActivity("print.io.example.Nope");
		config.setPhotoSources(Arrays.asList(PhotoSource.PHONE, PhotoSource.FACEBOOK, PhotoSource.INSTAGRAM, PhotoSource.FLICKR,
				PhotoSource.DROPBOX, PhotoSource.PICASA, PhotoSource.PHOTOBUCKET));
		config.setSideMenuButtonsTop(Arrays.asList(SideMenuButton.values()));
		config.setSideMenuInfoButtons(Arrays.asList(SideMenuInfoButton.values()));
		CartStore.getShoppingCart(app).addItem(new Gson().fromJson("{productId: 57, quantity: 2, price: 34.99, product: {id: 57, name: 'Phone Cases'}, productVariant: {sku: 'PC-IP6-GLOSSY', priceInfo: {price: 34.99}}}", CartItem.class));
		startSdk();
		step("menu", driver.menu());
		driver.type(driver.fields().get(0), "canvas");
		step("typed canvas", true);
		android.widget.ListView lv = (android.widget.ListView) driver.current().findViewById(R.id.list_view_side_menu);
		System.out.println("LIST adapter " + lv.getAdapter() + " count " + lv.getAdapter().getCount() + " children " + lv.getChildCount() + " h " + lv.getHeight());
		Thread.sleep(500);
		driver.settle();
		System.out.println("LIST adapter " + lv.getAdapter() + " count " + lv.getAdapter().getCount() + " children " + lv.getChildCount() + " h " + lv.getHeight());
		step("settled", true);
		step("tap Canvas Wraps", driver.tap("Canvas Wraps"));
		driver.back();
		step("back", true);
		step("tap Clear", driver.tap("Clear"));
		driver.type(driver.fields().get(0), "zzz");
		step("typed zzz", true);
		System.out.println("LIST adapter " + lv.getAdapter() + " count " + lv.getAdapter().getCount() + " children " + lv.getChildCount() + " h " + lv.getHeight());
	}
}
