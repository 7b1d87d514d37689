package unnamed;

import java.util.Locale;

/**
 * Settings of the host app that UserAgent reads.
 */
public interface AppConfig {
    /**
     * The host app's locale, as read by UserAgent.
     */
    Locale getLocale();
}
