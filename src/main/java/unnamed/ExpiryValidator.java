package unnamed;

import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * A card expiry being typed: filters and watches the text, and says whether it is complete and
 * not past.
 */
public interface ExpiryValidator extends InputFilter, TextWatcher {
    boolean isValid();

    /**
     * This is separate from isValid because a complete expiry can still be in the past.
     */
    boolean isNotExpired();

    String format();
}
