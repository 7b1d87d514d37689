package unnamed;

/**
 * Keys of the texts in LocalizedStrings.
 */
public enum StringKey {
    PREFERRED_PAYMENT_METHOD
}
