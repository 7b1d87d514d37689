package print.io;

/**
 * Thrown by {@link PIO} when the SDK cannot be configured or started.
 */
public class PIOException extends Exception {

	/**
	 * Fixed serial version for the Serializable that Exception implements.
	 */
	private static final long serialVersionUID = 1L;

	public PIOException(String message) {
		super(message);
	}

	public PIOException(Throwable cause) {
		super(cause);
	}
}
