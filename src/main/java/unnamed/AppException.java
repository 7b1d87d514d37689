/*
 * Unchecked exception carrying a message, a cause, or both; as a RuntimeException it needs no
 * throws clause where it is thrown.
 */
package unnamed;

/**
 * Exception class that carries a message.
 */
public class AppException extends RuntimeException {

	static final long serialVersionUID = -4086729973971783390L;

	public AppException(String detailMessage) {
		super(detailMessage);
	}

	public AppException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AppException(Throwable throwable) {
		super(throwable);
	}

}
