/*
 * Sets a screen's resource locale to the language code that the activity reports.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import print.io.ActivitySideMenu;

/**
 * Applies the user's chosen language to a screen's resources.
 */
public class LocaleHelper {

	@SuppressWarnings("deprecation")
	public static void applyLocale(ActivitySideMenu activity) {
		Resources resources = activity.getResources();
		Configuration configuration = resources.getConfiguration();
		// The deprecated locale field is written directly; updateConfiguration is what applies the
		// changed configuration to the resources.
		configuration.locale = new Locale(activity.getLanguage());
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}
}
