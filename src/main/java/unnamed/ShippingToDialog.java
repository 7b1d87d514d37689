package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Tells the country shipped to: OK keeps it, Cancel stays to pick another (the callback gets true
 * for OK).
 */
public class ShippingToDialog extends DialogFragment {

	private String message;
	private ConfirmDialog.Callback callback;

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCallback(ConfirmDialog.Callback callback) {
		this.callback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// message and callback are read only here, when the dialog is built, so set them before
		// showing it.
		return ConfirmDialog.create(getActivity(), null, message, null, callback);
	}
}
