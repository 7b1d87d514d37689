/*
 * Wraps numeric text and parses it again on every call, with nothing cached; toString returns the
 * text unchanged.
 */
package unnamed;

import java.math.BigDecimal;

/**
 * A number kept as its text and parsed only when a value is asked for.
 */
public final class LazyNumber extends Number {
    private static final long serialVersionUID = 1L;

    private final String value;

    public LazyNumber(String value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        // Text like "3.7" or an out-of-range value falls back to BigDecimal, which drops the
        // fraction ("3.7" gives 3) and keeps the low 32 bits of larger values.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return new BigDecimal(value).intValue();
        }
    }

    @Override
    public long longValue() {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return new BigDecimal(value).longValue();
        }
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(value);
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
