/*
 * Enum constants, each carrying a fixed integer code read back through getCode.
 */
package unnamed;

public enum AppSource {
    UNKNOWN(0),
    PAYPAL(10),
    EBAY(11),
    MSDK(12);

    private int code;


    private AppSource(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
