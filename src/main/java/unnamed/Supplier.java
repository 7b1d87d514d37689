package unnamed;

/**
 * Represents a supplier of results of type {@code T}.
 */
public interface Supplier<T> {

    /**
     * Gets a result.
     *
     * @return the result
     */
    T get();
}
