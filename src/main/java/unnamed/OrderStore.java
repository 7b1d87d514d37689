package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import print.io.beans.OrderInfo;

/**
 * Keeps the last order placed in the SDK's preferences.
 */
public class OrderStore {

	private static final String KEY = "LAST_ORDER";

	public static void saveLastOrder(Context context, OrderInfo order) {
		// commit writes synchronously, so a getLastOrder call right after sees this order. Each
		// save replaces the previous one.
		AppUtils.getPreferences(context).edit().putString(KEY, new Gson().toJson(order)).commit();
	}

	/** Returns the last order, or null when none was placed. */
	public static OrderInfo getLastOrder(Context context) {
		String json = AppUtils.getPreferences(context).getString(KEY, null);
		// The JSON is parsed again on every call, so each caller gets its own object.
		return json != null ? new Gson().fromJson(json, OrderInfo.class) : null;
	}
}
