package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with a positive and a negative button.
 */
public class ConfirmDialog {

	/** yes is true for the positive button, false for the negative one or Back. */
	public interface Callback {
		void onResult(boolean yes);
	}

	/** Builds the dialog; a null title or button text leaves out the title or uses OK / Cancel. */
	static AlertDialog create(Context context, CharSequence title, CharSequence message, CharSequence yesText,
			final Callback callback) {
		// The callback must not be null. A button press dismisses rather than cancels, so each way
		// out reports exactly once.
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(yesText != null ? yesText : context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onResult(true);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onResult(false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.onResult(false);
					}
				})
				.create();
	}
}
