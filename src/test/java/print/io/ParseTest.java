/*
 * Points the Parse client at the local server through the app's manifest metadata and initializes
 * Parse through the SDK. It then waits for the installation to be saved and reads the stored
 * installations back to check the version code and device type.
 */
package print.io;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.parse.ParseInstallation;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Job 11: the host registers the installation with Parse (the API replacement's stand-in). */
public class ParseTest extends SdkTest {

	@Test
	public void installationWithTheVersionCodeReachesTheServer() throws Exception {
		String parse = api.replace("/api/", "/parse/");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("com.parse.SERVER_URL", parse);
		PIO.initializeParse(app, "test-app", "test-key");
		// Polls up to 200 times, about ten seconds, idling the main looper each time so callbacks
		// posted by the save can run.
		for (int i = 0; i < 200 && ParseInstallation.getCurrentInstallation().getObjectId() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertNotNull(ParseInstallation.getCurrentInstallation().getObjectId());
		String saved = new String(new URL(parse + "classes/_Installation").openStream().readAllBytes(), "UTF-8");
		assertTrue(saved, saved.contains("\"version\":116") && saved.contains("\"deviceType\":\"android\""));
	}
}
