package unnamed;

import java.util.Locale;

/**
 * Null-safe text checks.
 */
public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !isEmpty(text);
	}

	/** True for null, "" or whitespace only. */
	public static boolean isBlank(CharSequence text) {
		// trim() drops characters up to U+0020, so control characters count as blank but a
		// non-breaking space does not.
		return text == null || text.toString().trim().length() == 0;
	}

	/** True when there is at least one non-whitespace character. */
	public static boolean hasText(CharSequence text) {
		return !isBlank(text);
	}

	/**
	 * A code as the SDK compares it: trimmed and upper case, for example " us" gives "US"; null
	 * stays null.
	 */
	public static String normalize(String code) {
		// Locale.US keeps the result the same on every device; in a Turkish locale "i" would
		// become a dotted capital.
		return code == null ? null : code.trim().toUpperCase(Locale.US);
	}
}
