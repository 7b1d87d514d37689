package unnamed;

/**
 * Mutable box for one value; the no-argument constructor leaves value null.
 */
public class ValueHolder<T> {
	public T value;

	public ValueHolder() {
	}

	public ValueHolder(T value) {
		this.value = value;
	}
}
