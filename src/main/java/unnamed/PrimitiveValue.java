/*
 * Wraps one JSON primitive: a Number, a Boolean or a String, with a Character stored as a
 * one-character String. The accessors convert between forms. A number read as text uses
 * Number.toString, and a string read as a number is wrapped in LazyNumber or parsed. equals and
 * hashCode compare integral types by long value and other numbers by double value, so Integer 1
 * and Long 1 are equal and hash the same.
 */
package unnamed;

import java.math.BigInteger;

public final class PrimitiveValue extends JsonValue {
    /**
     * Classes that isPrimitiveOrWrapper accepts by assignability.
     */
    private static final Class<?>[] PRIMITIVE_TYPES = {
        int.class, long.class, short.class, float.class, double.class, byte.class, boolean.class, char.class,
        Integer.class, Long.class, Short.class, Float.class, Double.class, Byte.class, Boolean.class, Character.class
    };

    private Object value;

    public PrimitiveValue(Number number) {
        setValue(number);
    }
    
    

    public PrimitiveValue(Boolean bool) {
    
		setValue(bool);
	}



	public PrimitiveValue(String string) {
        setValue(string);
    }

    void setValue(Object primitive) {
        if (primitive instanceof Character) {
            // A Character is kept as a one-character string, so 'a' reads back from getAsString as
            // "a".
            char c = ((Character) primitive).charValue();
            this.value = String.valueOf(c);
        } else {
            // Any other value must pass checkArgument as a Number, a String or one of the listed
            // types.
            Checks.checkArgument(primitive instanceof Number || isPrimitiveOrWrapper(primitive));
            this.value = primitive;
        }
    }

    @Override
    Boolean getAsBooleanObject() {
        // Plain cast; it holds only when isBoolean is true.
        return (Boolean) this.value;
    }

    @Override
    public boolean getAsBoolean() {
        // Non-boolean values go through their text, so "TRUE" in any case gives true, while the
        // number 1 gives false.
        if (isBoolean()) {
            return getAsBooleanObject().booleanValue();
        } else {
            return Boolean.parseBoolean(getAsString());
        }
    }

    @Override
    public Number getAsNumber() {
        // A String value becomes a LazyNumber over its text; a Boolean value fails the cast.
        return value instanceof String ? new LazyNumber((String) value) : (Number) value;
    }

    @Override
    public String getAsString() {
        // Numbers and booleans are turned into text; a String is returned unchanged.
        if (isNumber()) {
            return getAsNumber().toString();
        } else if (isBoolean()) {
            return getAsBooleanObject().toString();
        } else {
            return (String) value;
        }
    }

    @Override
    public double getAsDouble() {
        // A string is parsed, so "2.5" gives 2.5, and text that is not a number throws
        // NumberFormatException.
        return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    @Override
    public long getAsLong() {
        // Long.parseLong takes no decimals, so the string "2.5" throws, while the Number 2.5
        // truncates to 2.
        return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
    }

    @Override
    public int getAsInt() {
        // Narrowing keeps the low 32 bits, so a Long 4294967297 gives 1.
        return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public boolean isNumber() {
        return value instanceof Number;
    }

    public boolean isString() {
        return value instanceof String;
    }

    @Override
    public int hashCode() {
        if (value == null) {
            // A null value hashes to the fixed 31.
            return 31;
        }

        if (isIntegralNumber(this)) {
            // Integral values hash by their long value with the high and low 32 bits folded
            // together: Integer 5 and Long 5 both give 5.
            long value = getAsNumber().longValue();
            return (int) (value ^ (value >>> 32));
        }

        if (this.value instanceof Number) {
            // Other numbers hash by their double bit pattern, folded the same way.
            long value = Double.doubleToLongBits(getAsNumber().doubleValue());
            return (int) (value ^ (value >>> 32));
        }

        return value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The classes must match exactly; subclasses never compare equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        PrimitiveValue otherObj = (PrimitiveValue) obj;

        if (this.value == null) {
            return otherObj.value == null;
        }

        // Integral pairs compare as longs, so Byte 7 equals Long 7.
        if (isIntegralNumber(this) && isIntegralNumber(otherObj)) {
            return getAsNumber().longValue() == otherObj.getAsNumber().longValue();
        }

        if (this.value instanceof Number && otherObj.value instanceof Number) {
            double thisDouble = getAsNumber().doubleValue();
            double otherDouble = otherObj.getAsNumber().doubleValue();

            // Unequal doubles still count as equal when both are NaN, which == alone would deny.
            // 0.0 and -0.0 pass through == as equal.
            if (thisDouble != otherDouble) {
                return Double.isNaN(thisDouble) && Double.isNaN(otherDouble);
            }

            return true;
        }

        // Strings and Booleans fall back to their own equals, so a Number never equals a String,
        // even one with the same text.
        return value.equals(otherObj.value);
    }

    private static boolean isIntegralNumber(PrimitiveValue number) {
        if (number.value instanceof Number) {
            Number num = ((Number) number.value);

            // Only these five types count as integral; Float, Double and any other Number take the
            // double path.
            return num instanceof BigInteger || num instanceof Long || num instanceof Integer || num instanceof Short
                    || num instanceof Byte;
        }

        return false;
    }

    private static boolean isPrimitiveOrWrapper(Object obj) {
        // Strings are accepted before the class scan.
        if (obj instanceof String) {
            return true;
        }

        Class<?> thisClass = obj.getClass();

        for (Class<?> primitive : PRIMITIVE_TYPES) {
            if (primitive.isAssignableFrom(thisClass)) {
                return true;
            }
        }

        return false;
    }
}
