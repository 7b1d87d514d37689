package unnamed;

/**
 * How a contact is reached.
 */
public enum ContactType {
    /**
     * ordinal() follows this order: EMAIL is 0 and PHONE is 1.
     */
    EMAIL, PHONE
}
