package unnamed;

/**
 * A JSON value read as a Java type; PrimitiveValue is the one kind.
 */
public abstract class JsonValue {

    /**
     * Unlike getAsBoolean, this returns a boxed Boolean and is package-private.
     */
    abstract Boolean getAsBooleanObject();

    public abstract boolean getAsBoolean();

    public abstract Number getAsNumber();

    public abstract String getAsString();

    public abstract double getAsDouble();

    public abstract long getAsLong();

    public abstract int getAsInt();
}
