package unnamed;

/**
 * Closing of a message dialog (see LoadingDialog).
 */
public class UpdateDialog {

	/** success is true when the dialog was closed with its OK button, false when with Back. */
	public interface DismissListener {
		void onDismiss(boolean success);
	}
}
