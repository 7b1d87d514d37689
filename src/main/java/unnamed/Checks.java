/*
 * Throws an IllegalArgumentException with no message when the given condition is false.
 */
package unnamed;

/**
 * Argument checks.
 */
public final class Checks {

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
