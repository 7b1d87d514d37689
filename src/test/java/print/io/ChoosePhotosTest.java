package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;

import print.io.PIOConfig.PhotoSource;
import print.io.beans.GenericPhoto;
import print.io.beans.SelectablePhoto;
import print.io.example.ExampleHost;
import print.io.imageloader.MyImageView;

import unnamed.BitmapCache;
import unnamed.CachedBitmap;
import unnamed.CartHolder;
import unnamed.PhotoDownloadTask;
import unnamed.ImageLoader;

/** Job 5: the photos for the product are chosen from every photo source the config allows. */
public class ChoosePhotosTest extends SdkTest {

	@Before
	public void setUp() {
		// Cleared so no value from an earlier test carries into this one.
		CartHolder.editingItem = null;
	}

	/** The host app opens the photo screen of a product and variant with these sources. */
	private void start(int productId, String sku, PhotoSource... sources) throws Exception {
		config.setProductIdFromApp(productId);
		config.setProductSkuFromApp(sku);
		// Skipping details lets the start land straight on the photo screen.
		config.setSkipProductDetails(true);
		config.setPhotoSources(Arrays.asList(sources));
		startSdk();
		settle();
	}

	/** Settles again while the driver's time ran out (the first load of a run is slow). */
	private void settle() {
		// The loop body is empty on purpose: up to 10 more settles while settle() reports the time
		// ran out.
		for (int i = 0; i < 10 && !driver.settle(); i++) {
		}
	}

	private GridView grid() {
		return (GridView) driver.current().findViewById(R.id.gridview_photos);
	}

	/** The name ("beach") of the photo or folder at the grid position; null for a back tile or an album. */
	private String name(int position) {
		Object item = grid().getItemAtPosition(position);
		String url = item instanceof SelectablePhoto ? ((SelectablePhoto) item).getImageUrl() : null;
		// For example ".../Holidays/beach-3.png" gives "beach": the file name is cut at the first
		// '-' or '.'.
		return url == null ? null : url.substring(url.lastIndexOf('/') + 1).split("[-.]")[0];
	}

	/** The photos and folders the grid shows by name, sorted, the selected ones marked "*". */
	private String shown() {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < grid().getCount(); i++) {
			if (name(i) != null) {
				shown.add((((SelectablePhoto) grid().getItemAtPosition(i)).isSelected() ? "*" : "") + name(i));
			}
		}
		// Sorting makes the check independent of grid order. '*' sorts before letters, so selected
		// names come first, e.g. "*mountains *sunset beach".
		Collections.sort(shown);
		return TextUtils.join(" ", shown);
	}

	private void tapPhotos(String... names) {
		for (String name : names) {
			assertTrue(driver.tap(name));
		}
	}

	/** Goes on to the next screen with one photo chosen, and comes back. */
	private void nextWithOnePhotoAndBack() {
		driver.tap("Next");
		// Offered when fewer photos are chosen than the product holds.
		assertTrue(driver.tap("Continue with 1 image"));
		settle();
		driver.back();
	}

	/** The photos the next screen got, by name, in the order chosen. */
	private List<String> chosen() {
		Bundle bundle = driver.current().getIntent().getBundleExtra("PHOTOS");
		// Sized by the bundle and filled by each photo's index, so the indexes must run 0 to n-1,
		// each once.
		String[] names = new String[bundle.size()];
		for (String key : bundle.keySet()) {
			GenericPhoto photo = (GenericPhoto) bundle.getParcelable(key);
			names[photo.getIndexOfPhoto()] = key.substring(key.lastIndexOf('/') + 1).split("[-.]")[0];
		}
		return Arrays.asList(names);
	}

	@Test
	public void phonePhotosGoOnToBeCustomized() throws Exception {
		ExampleHost.HostRun.addSamplePhotos(app);
		start(108, "EB-13X10", PhotoSource.PHONE, PhotoSource.FLICKR);
		driver.tap("Phone");
		String albums = driver.screen();
		assertTrue(albums.contains("]  Family\n") && albums.contains("]  Holidays\n"));
		driver.tap("Holidays");
		assertEquals("beach mountains sunset", shown());

		// The second tap on beach deselects it, leaving sunset then mountains, the order asserted
		// at the end.
		tapPhotos("beach", "sunset", "beach", "mountains");
		// the selection survives switching source
		driver.tap("Flickr");
		driver.tap("Phone");
		driver.tap("Holidays");
		assertEquals("*mountains *sunset beach", shown());
		// the several-photo bar counts them
		assertTrue(driver.screen(), driver.screen().contains("2/4 Images\n[Next]"));

		driver.tap("Next");
		// the product holds four
		driver.tap("Continue with 2 images");
		settle();
		assertTrue(driver.current() instanceof ActivityCustomizeProduct);
		// Order of choosing, without the deselected beach.
		assertEquals(Arrays.asList("sunset", "mountains"), chosen());
	}

	@Test
	public void everyServiceListsItsAlbumsAndPhotos() throws Exception {
		start(108, "EB-13X10", PhotoSource.FACEBOOK, PhotoSource.INSTAGRAM, PhotoSource.FLICKR, PhotoSource.DROPBOX,
				PhotoSource.PICASA, PhotoSource.PHOTOBUCKET);
		driver.tap("Facebook");
		// A Friends entry comes first, then the albums with their cover photo.
		assertTrue(driver.screen().contains("* Friends\n* [birthday.png]  Family\n* [beach.png]  Holidays\n"));
		driver.tap("Friends");
		assertTrue(driver.screen().contains("* Ann Lee\n* Bob Stone\n"));
		driver.tap("Ann Lee");
		driver.tap("Holidays");
		assertEquals("beach mountains sunset", shown());
		tapPhotos("beach");
		// after a return, the grid marks what the screen holds
		nextWithOnePhotoAndBack();
		tapPhotos("mountains", "sunset");
		assertEquals("*beach *mountains *sunset", shown());
		// Tapping them again deselects them, so only beach stays selected for the checks that
		// follow.
		tapPhotos("mountains", "sunset");

		// the selection shows in every source that has the photo (Dropbox's are other files)
		driver.tap("Instagram");
		assertEquals("*beach birthday garden mountains picnic sunset", shown());
		driver.tap("Flickr");
		assertEquals("*beach birthday garden mountains picnic sunset", shown());
		driver.tap("Dropbox");
		// OK closes a dialog this source shows before its albums.
		driver.tap("OK");
		assertEquals("Family Holidays", shown());
		driver.tap("Family");
		assertEquals("birthday garden picnic", shown());
		driver.tap("Picasa");
		driver.tap("OK");
		driver.tap("Holidays");
		assertEquals("*beach mountains sunset", shown());
		driver.tap("Photobucket");
		driver.tap("Holidays");
		assertEquals("*beach mountains sunset", shown());
	}

	@Test
	public void noMorePhotosThanTheProductTakes() throws Exception {
		config.setDefaultPhotoSource(PhotoSource.FLICKR);
		start(104, "MG-3SQ-4", PhotoSource.FLICKR);
		// The set holds four, so the fifth tap (mountains) is refused with the toast.
		tapPhotos("birthday", "garden", "picnic", "beach", "mountains");
		assertEquals(app.getString(R.string.max_image_count_exceed_thickprints_photo_select), driver.toast());
		assertEquals("*beach *birthday *garden *picnic mountains sunset", shown());
		// Deselects birthday and selects sunset. The order then becomes garden, picnic, beach,
		// sunset.
		tapPhotos("birthday", "sunset");
		assertEquals("*beach *garden *picnic *sunset birthday mountains", shown());

		driver.tap("Next");
		settle();
		assertTrue(driver.current() instanceof ActivityStickerBook);
		assertEquals(Arrays.asList("garden", "picnic", "beach", "sunset"), chosen());
	}

	@Test
	public void onlyTheConfiguredSourcesShow() throws Exception {
		// api ends in "/api/", so the photos come from the same server under /photos/Holidays/.
		String photos = api.replace("/api/", "/photos/Holidays/");
		config.setImageUris(Arrays.asList(photos + "beach.png", photos + "sunset.png"));
		start(108, "EB-13X10", PhotoSource.PRESELECTED);
		assertFalse(driver.screen().contains("Phone"));
		driver.tap("Preselected");
		// Photos handed in by the host start out selected.
		assertEquals("*beach *sunset", shown());
		// a photo taken out stays out after a return
		tapPhotos("beach");
		nextWithOnePhotoAndBack();
		driver.tap("Preselected");
		assertEquals("*sunset beach", shown());
	}

	/** Taps the text while the photo services' address answers nothing but errors. */
	private void tapWithServicesGone(String text) {
		// The address is restored in finally, so later taps and tests use the working one even if
		// the tap throws.
		String services = System.getProperty("pio.services.url");
		System.setProperty("pio.services.url", services + "/gone");
		try {
			driver.tap(text);
		} finally {
			System.setProperty("pio.services.url", services);
		}
	}

	@Test
	public void serviceErrorShowsItsMessage() throws Exception {
		start(108, "EB-13X10", PhotoSource.PHOTOBUCKET);
		tapWithServicesGone("Photobucket");
		assertEquals(app.getString(R.string.photobucket_error_loading_albums), driver.toast());
	}

	@Test
	public void aDownloadCutShortLeavesNoFile() throws Exception {
		// Port 0 lets the system pick a free port.
		HttpServer cut = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		cut.createContext("/", ex -> {
			// Length 0 means a chunked response with no declared size. The throw cuts the stream
			// after 1024 bytes, and the download must drop the partial file.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(new byte[1024]);
			ex.getResponseBody().flush();
			throw new IOException("connection lost");
		});
		cut.start();
		GenericPhoto photo = new GenericPhoto("http://localhost:" + cut.getAddress().getPort() + "/beach.png", null, 0, 0, 0, 0);
		PhotoDownloadTask download = new PhotoDownloadTask(photo);
		download.setStorage(app.getCacheDir());
		// Run on the test thread, so the download is finished when run() returns.
		download.run();
		cut.stop(0);
		assertFalse(new File(app.getCacheDir(), photo.getId() + ".jpg").exists());
	}

	/** A photo on the device, as the photo screens show it. */
	private static String photoFile(String name) {
		// Relative to the working directory of the test run.
		return new File("stubs/server/data/photos/" + name + ".png").getAbsolutePath();
	}

	/** Runs the main thread until the image loader tells that it is done, for at most the time given. */
	private static boolean waitFor(boolean[] done, int ms) throws InterruptedException {
		// ms / 10 rounds of 10 ms each, e.g. 10000 gives 1000 rounds. Each round idles the main
		// looper so posted results are delivered.
		for (int i = 0; i < ms / 10 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done[0];
	}

	@Test
	public void aFilePathShowsThroughDisplayLocal() throws Exception {
		MyImageView view = new MyImageView(app);
		boolean[] done = { false };
		ImageLoader.displayLocal(app, photoFile("Holidays/beach"), view, 0, 100, ok -> done[0] = true);
		waitFor(done, 10000);
		assertTrue(view.getDrawable() instanceof CachedBitmap);
	}

	@Test
	public void aReusedViewKeepsItsNewPhoto() throws Exception {
		boolean[] done = { false };
		ImageLoader.display(app, photoFile("Holidays/sunset"), new MyImageView(app), 0, 100, ok -> done[0] = true);
		waitFor(done, 10000);
		MyImageView view = new MyImageView(app);
		ImageLoader.display(app, photoFile("Holidays/mountains"), view, 0, 100, null);
		// the mountains are loaded and waiting for the main thread when the view asks for the sunset
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// This request arrives while the mountains result is still queued. The later-delivered
		// mountains must not replace the sunset.
		ImageLoader.display(app, photoFile("Holidays/sunset"), view, 0, 100, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(BitmapCache.getBitmap(photoFile("Holidays/sunset")), view.getDrawable());
	}

	@Test
	public void aCancelledLoadShowsNothing() throws Exception {
		// every loader thread is busy until released
		Semaphore busy = new Semaphore(0);
		// One blocking task per loader thread, at least one or the number of cores less one. The
		// display request then has to wait in the queue.
		int threads = Math.max(1, Runtime.getRuntime().availableProcessors() - 1);
		for (int i = 0; i < threads; i++) {
			ImageLoader.loadAsync(app, "/none", 1, (image, sampleSize) -> busy.acquireUninterruptibly());
		}
		MyImageView view = new MyImageView(app);
		boolean[] done = { false };
		ImageLoader.display(app, photoFile("Family/picnic"), view, 0, 100, ok -> done[0] = true);
		// Cancelled while still queued, before any loader thread is free.
		ImageLoader.cancelRequest(view);
		busy.release(threads);
		// Three seconds without the done callback count as nothing shown.
		assertFalse(waitFor(done, 3000));
		assertNull(view.getDrawable());
	}

	@Test
	public void hostPhotosOverTheLimitLetNoMoreJoin() throws Exception {
		String photos = api.replace("/api/", "/photos/");
		config.setImageUris(Arrays.asList(photos + "Family/birthday.png", photos + "Family/garden.png",
				photos + "Family/picnic.png", photos + "Holidays/beach.png", photos + "Holidays/sunset.png"));
		config.setDefaultPhotoSource(PhotoSource.FLICKR);
		// the set holds four; the host hands in five
		start(104, "MG-3SQ-4", PhotoSource.PRESELECTED, PhotoSource.FLICKR);
		tapPhotos("mountains");
		assertEquals(app.getString(R.string.max_image_count_exceed_thickprints_photo_select), driver.toast());
		assertEquals("*beach *birthday *garden *picnic *sunset mountains", shown());
	}

	@Test
	public void failedFriendListShowsANetworkError() throws Exception {
		start(108, "EB-13X10", PhotoSource.FACEBOOK);
		driver.tap("Facebook");
		// Only the friend list request fails; the Facebook screen itself was loaded normally.
		tapWithServicesGone("Friends");
		assertTrue(driver.screen(), driver.screen().contains(app.getString(R.string.internet_connection_error)));
	}
}
