package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's logging, through android.util.Log. Instances log under the simple name of the class
 * they were made for; the static methods take the tag with each call.
 */
public class Logger {

	private final String tag;

	public Logger(Class<?> clazz) {
		// getSimpleName drops the package, so two classes with the same simple name share a tag.
		tag = clazz.getSimpleName();
	}

	/**
	 * For a logger declared in a base class: the tag names the base class and the running
	 * subclass, for example "ActivitySideMenu/ActivityShoppingCart".
	 */
	public Logger(Class<?> clazz, Class<?> declaringClass) {
		// The declaring class comes first, so every subclass's lines start with the same prefix.
		tag = declaringClass.getSimpleName() + "/" + clazz.getSimpleName();
	}

	public void debug(String message) {
		Log.d(tag, message);
	}

	public void info(String message) {
		Log.i(tag, message);
	}

	public void warn(String message) {
		Log.w(tag, message);
	}

	public void error(String message) {
		Log.e(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void error(String tag, String message, Throwable throwable) {
		Log.e(tag, message, throwable);
	}

	/**
	 * Logs that a request from the given screen failed for lack of a connection.
	 */
	public static void logNetworkError(Context context) {
		// Tagged with the screen's simple class name, in the same way as the instance loggers.
		Log.w(context.getClass().getSimpleName(), "Network error: the server could not be reached.");
	}
}
