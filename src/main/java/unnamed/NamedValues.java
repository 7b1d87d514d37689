/*
 * Mutable holder for two strings, first and second, each read and written through its own getter
 * and setter; both start null.
 */
package unnamed;

public final class NamedValues {
    private String first;
    private String second;

    public final String getFirst() {
        return this.first;
    }

    public final void setFirst(final String first) {
        this.first = first;
    }

    public final String getSecond() {
        return this.second;
    }

    public final void setSecond(final String second) {
        this.second = second;
    }
}
