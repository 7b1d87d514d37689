package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads dates typed by the user.
 */
public final class DateParser {

    /** An expiry typed as MM/YY, or null if the text is not one. */
    public static Date parseExpiry(String text) {
        // Locale.US keeps the month and year digits in Western form whatever the device language
        // is.
        SimpleDateFormat format = new SimpleDateFormat("MM/yy", Locale.US);
        // Strict parsing rejects a month such as 13 instead of rolling it into the next year.
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
