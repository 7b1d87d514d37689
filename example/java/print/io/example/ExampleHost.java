package print.io.example;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import print.io.ActivitySplash;
import print.io.PIO;
import print.io.PIOConfig;
import print.io.PIOConfig.PhotoSource;
import print.io.PIOConfig.SideMenuButton;
import print.io.PIOConfig.SideMenuInfoButton;

/**
 * The example host app: starts the SDK the way a host app does, inside Robolectric, shows each
 * screen as text and takes typed commands (see HELP). Settings: system properties pio.api.url,
 * pio.photo.sources (comma-separated PhotoSource names) and pio.image.uris (comma-separated photos
 * the host hands in).
 */
public class ExampleHost {

	static final String HELP = "commands: tap <text>[#n] | pick <shown value> <new value> | type <field number or hint> <text>"
			+ " | swipe <row text> | back | menu | screen | quit";

	public static void main(String[] args) {
		// exec:java runs in Maven's JVM, where surefire's argLine does not apply.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// Runs HostRun.run under the Robolectric runner; afterwards each failure's trace is
		// printed.
		Result result = JUnitCore.runClasses(HostRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Robolectric leaves a non-daemon main thread behind.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The host app itself; run through JUnitCore so that it runs inside Robolectric. */
	@RunWith(RobolectricTestRunner.class)
	public static class HostRun {

		@Test
		public void run() throws Exception {
			String apiUrl = System.getProperty("pio.api.url", "http://localhost:8642/api/");
			// Only a warning; the SDK is started either way.
			if (!reachable(apiUrl)) {
				System.out.println("*** The API replacement is not running at " + apiUrl + " - start it first with\n"
						+ "*** mvn -q test-compile exec:java -Dexec.mainClass=stubs.ApiServer -Dexec.classpathScope=test\n"
						+ "*** (without it the screens show network errors)");
			}
			Application application = RuntimeEnvironment.getApplication();
			PIOConfig config = new PIOConfig();
			config.setRecipeID("example-host");
			config.setApiUrl(apiUrl);
			config.setChangeableCountry(true);
			config.setChangeableCurrency(true);
			config.setCountryOnFeaturedProducts(true);
			List<PhotoSource> sources = new ArrayList<PhotoSource>();
			for (String name : System.getProperty("pio.photo.sources", "PHONE,FACEBOOK,INSTAGRAM,FLICKR,DROPBOX,PRESELECTED").split(",")) {
				// Names are trimmed, so "PHONE, FLICKR" works. An unknown or empty name makes
				// valueOf throw, which ends the run.
				sources.add(PhotoSource.valueOf(name.trim()));
			}
			config.setPhotoSources(sources);
			// The host hands in two photos of its own (files of the API replacement's photo folder).
			String photos = new File("stubs/server/data/photos/Family").getAbsolutePath();
			// Paths are split on commas and are not trimmed.
			config.setImageUris(Arrays.asList(System.getProperty("pio.image.uris",
					photos + "/birthday.png," + photos + "/garden.png").split(",")));
			config.setSideMenuEnabled(true);
			config.setSideMenuButtonsTop(Arrays.asList(SideMenuButton.SEARCH_BAR, SideMenuButton.FEATURED_PRODUCTS,
					SideMenuButton.PRODUCTS, SideMenuButton.VIEW_CART, SideMenuButton.HELP));
			config.setSideMenuInfoButtons(Arrays.asList(SideMenuInfoButton.HOW_IT_WORKS, SideMenuInfoButton.ABOUT));
			config.setShowHelp(true);
			config.setHelpUrl(apiUrl + "help");

			// The photos are in the media store before the first screen starts.
			addSamplePhotos(application);
			PIO.initializeParse(application, "example-host-app", "example-host-key");
			PIO.setConfig(application, config);
			// The constructor sets screen size and signatures, so the driver is built before the
			// splash activity starts.
			ScreenDriver driver = new ScreenDriver();
			driver.start(new Intent(application, ActivitySplash.class));
			System.out.print(driver.screen());

			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			System.out.print("> ");
			// The session ends on end of input or "quit".
			while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
				try {
					// A failing command prints its trace, and the loop goes on.
					command(driver, line.trim());
				} catch (Exception e) {
					System.out.println("*** the command failed:");
					e.printStackTrace(System.out);
				}
				// Also ends once the SDK has closed its last activity.
				if (driver.current() == null) {
					break;
				}
				System.out.print("> ");
			}
		}

		private static void command(ScreenDriver driver, String line) {
			// Limit 2 keeps the argument whole: "tap Add to cart" gives rest "Add to cart".
			String[] words = line.split("\\s+", 2);
			String rest = words.length > 1 ? words[1] : "";
			// Stays true for back and screen, which cannot miss.
			boolean done = true;
			if (words[0].equals("tap") && !rest.isEmpty()) {
				done = driver.tap(rest);
			} else if (words[0].equals("pick") && !rest.isEmpty()) {
				done = pick(driver, rest);
			} else if (words[0].equals("type") && !rest.isEmpty()) {
				done = type(driver, rest);
			} else if (words[0].equals("swipe") && !rest.isEmpty()) {
				done = driver.swipe(rest);
			} else if (words[0].equals("back")) {
				driver.back();
			} else if (words[0].equals("menu")) {
				done = driver.menu();
			} else if (words[0].equals("screen")) {
				driver.settle();
			} else {
				System.out.println(HELP);
				return;
			}
			if (!done) {
				System.out.println("(not on this screen: " + line + ")");
				driver.settle();
			}
			System.out.print(driver.screen());
		}

		/**
		 * "pick 1 3" picks 3 in the drop-down showing 1; either value may have spaces ("pick United
		 * States Canada"), so each split of the words is tried in turn.
		 */
		private static boolean pick(ScreenDriver driver, String rest) {
			String[] words = rest.split("\\s+");
			// Every split leaves both parts non-empty. "pick United States Canada" tries "United"
			// / "States Canada", then "United States" / "Canada"; the first the driver accepts
			// wins.
			for (int i = 1; i < words.length; i++) {
				if (driver.pick(String.join(" ", Arrays.copyOfRange(words, 0, i)),
						String.join(" ", Arrays.copyOfRange(words, i, words.length)))) {
					return true;
				}
			}
			return false;
		}

		/** "type 2 text" types into the second field, "type Hint text" into the field with that hint. */
		private static boolean type(ScreenDriver driver, String rest) {
			List<EditText> fields = driver.fields();
			String[] words = rest.split("\\s+", 2);
			String text = words.length > 1 ? words[1] : "";
			// A number is the 1-based field number shown in the screen text as "<n hint: text>";
			// out of range counts as not on this screen.
			if (words[0].matches("\\d+")) {
				int index = Integer.parseInt(words[0]);
				if (index < 1 || index > fields.size()) {
					return false;
				}
				driver.type(fields.get(index - 1), text);
				return true;
			}
			for (EditText field : fields) {
				String hint = field.getHint() == null ? "" : field.getHint().toString();
				// The hint must match case-insensitively and be followed by a space, so hints with
				// spaces work. The first field in screen order wins.
				if (!hint.isEmpty() && rest.toLowerCase().startsWith(hint.toLowerCase() + " ")) {
					driver.type(field, rest.substring(hint.length()).trim());
					return true;
				}
			}
			return false;
		}

		/**
		 * Puts the host's sample photos (the folders of the API replacement's photo folder) into the
		 * phone's media store, one album each.
		 */
		public static void addSamplePhotos(Context context) throws IOException {
			ContentResolver resolver = context.getContentResolver();
			// The folder is relative to the working directory. Every entry is taken as an album
			// and every file in it as a PNG.
			for (File album : new File("stubs/server/data/photos").listFiles()) {
				for (File photo : album.listFiles()) {
					ContentValues values = new ContentValues();
					values.put(Media.DISPLAY_NAME, photo.getName());
					values.put(Media.MIME_TYPE, "image/png");
					Uri uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
					// Robolectric's media store names every album after the folder "Pictures".
					values.clear();
					values.put(Media.BUCKET_ID, album.getName());
					values.put(Media.BUCKET_DISPLAY_NAME, album.getName());
					resolver.update(uri, values, null, null);
					// The media store names the file; the photo is copied there.
					Cursor cursor = resolver.query(uri, new String[] { Media.DATA }, null, null, null);
					cursor.moveToFirst();
					File file = new File(cursor.getString(0));
					cursor.close();
					file.getParentFile().mkdirs();
					// Files.copy throws if the target file already exists.
					Files.copy(photo.toPath(), file.toPath());
				}
			}
		}

		/**
		 * Any HTTP status, even an error, counts as reachable. Refused connections, timeouts (at
		 * most about 3 s) and bad URLs give false.
		 */
		private static boolean reachable(String url) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(1000);
				connection.setReadTimeout(2000);
				connection.getResponseCode();
				connection.disconnect();
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
}
