package print.io;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import print.io.example.ScreenDriver;
import stubs.ApiServer;

/**
 * Base of the job tests: the API replacement runs in-process (once), each test gets a fresh
 * config pointed at it and a screen driver. startSdk() does what a host app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

	protected static HttpServer server;
	protected static String api;

	protected Application app;
	protected PIOConfig config;
	protected ScreenDriver driver;

	@Before
	public void setUpSdk() throws Exception {
		// The server is static, so it starts once for the whole run. Port 0 lets the system pick a
		// free port.
		if (server == null) {
			server = ApiServer.start(0);
			String base = "http://localhost:" + server.getAddress().getPort();
			api = base + "/api/";
			System.setProperty("pio.services.url", base + "/services");
		}
		app = RuntimeEnvironment.getApplication();
		// Each test gets a fresh config, so settings made in one test don't carry into the next.
		config = new PIOConfig();
		config.setRecipeID("test");
		config.setApiUrl(api);
		driver = new ScreenDriver();
	}

	/** Sets the config and opens the launcher screen, which starts the SDK. */
	protected void startSdk() throws PIOException {
		PIO.setConfig(app, config);
		driver.start(new Intent(app, ActivitySplash.class));
	}
}
