package unnamed;

import android.content.Context;

/**
 * The SDK's usage tracking: screens shown and buttons used, written to the log.
 */
public class Analytics {

	private static final Logger LOGGER = new Logger(Analytics.class);
	private static Analytics instance;

	/**
	 * The context is not used. One instance serves the whole process.
	 */
	public static synchronized Analytics getInstance(Context context) {
		if (instance == null) {
			instance = new Analytics();
		}
		return instance;
	}

	public void trackScreen(String screenName) {
		LOGGER.info("Screen: " + screenName);
	}

	public void track(AnalyticsEvent event) {
		LOGGER.info("Event: " + event);
	}
}
