package print.io;

import static org.junit.Assert.assertEquals;

import com.parse.ParseInstallation;

import org.junit.Test;

/** Job 11: the host registers the installation with Parse (whose server is out of reach here). */
public class ParseTest extends SdkTest {

	@Test
	public void installationCarriesTheVersionCode() throws Exception {
		PIO.initializeParse(app, "test-app", "test-key");
		assertEquals(116, ParseInstallation.getCurrentInstallation().get("version"));
	}
}
