/*
 * Looks texts up in an EnumMap filled once when the class loads; a key with no entry returns null.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * Display texts by key (English only).
 */
public final class LocalizedStrings {
    private static final Map<StringKey, String> TEXTS = new EnumMap<StringKey, String>(StringKey.class);

    static {
        TEXTS.put(StringKey.PREFERRED_PAYMENT_METHOD, "Preferred payment method");
    }

    public static String get(StringKey key) {
        return TEXTS.get(key);
    }
}
