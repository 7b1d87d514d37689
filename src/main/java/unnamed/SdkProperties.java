package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's own settings, read from the asset pio_sdk.properties when the SDK starts.
 */
public class SdkProperties {

	private static final Properties PROPERTIES = new Properties();

	public static void load(Context context) throws IOException {
		InputStream in = context.getAssets().open("pio_sdk.properties");
		try {
			PROPERTIES.load(in);
		} finally {
			// finally closes the asset even when load throws.
			in.close();
		}
	}

	/** A number setting, for example SHOPPING_CART_VALIDITY_DURATION (milliseconds). */
	public static long getLong(String name) {
		// Throws NumberFormatException when the setting is missing or is not a whole number.
		return Long.parseLong(PROPERTIES.getProperty(name));
	}
}
