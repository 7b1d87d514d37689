package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import print.io.PIOConfig;

/**
 * Keeps the host app's {@link PIOConfig} in the SDK's preferences, so it outlives the process.
 */
public class ConfigStore {

	private static final String KEY = "PIO_CONFIG";

	/** Returns whether the config was written. */
	public static boolean save(Context context, PIOConfig config) {
		// commit writes before returning and returns false when the write failed.
		return AppUtils.getPreferences(context).edit().putString(KEY, new Gson().toJson(config)).commit();
	}

	/** Returns the saved config, or null when none was saved. */
	public static PIOConfig load(Context context) {
		String json = AppUtils.getPreferences(context).getString(KEY, null);
		// A config saved by the earlier save is read back from its JSON.
		return json != null ? new Gson().fromJson(json, PIOConfig.class) : null;
	}
}
