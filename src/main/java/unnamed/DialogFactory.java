/*
 * Static helpers that build a dialog and show it at once; most are aliases that forward to a few
 * real builders. The five one-argument error helpers all show the generic error message in a
 * LoadingDialog. showNetworkError shows the connection message with no close callback. Untitled
 * messages go through AppUtils.showOkDialog, titled ones through a plain AlertDialog, and
 * questions through ConfirmDialog.create.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import print.io.R;

/**
 * The SDK's dialogs, shown at once: errors (LoadingDialog with a message), messages with an OK
 * button (untitled ones through AppUtils.showOkDialog), questions (ConfirmDialog) and prompts.
 */
public class DialogFactory {

	/** The error dialog of a failed request. */
	public static LoadingDialog create(Context context) {
		// The dialog is already showing when it is returned, so a caller keeps it only to dismiss
		// it later.
		LoadingDialog dialog = new LoadingDialog(context, context.getString(R.string.core_error_message), null);
		dialog.show();
		return dialog;
	}

	/** The network-failure dialog; callback is told when it is closed. */
	public static LoadingDialog create(Context context, DialogHost.Callback callback) {
		// showNetworkError passes null as the callback.
		LoadingDialog dialog = new LoadingDialog(context, context.getString(R.string.internet_connection_error), callback);
		dialog.show();
		return dialog;
	}

	public static void showErrorDialog(Context context) {
		create(context);
	}

	public static void showLoadErrorDialog(Context context) {
		create(context);
	}

	public static void showFetchErrorDialog(Context context) {
		create(context);
	}

	public static void showRetryDialog(Context context) {
		create(context);
	}

	public static void showDialog(Context context) {
		create(context);
	}

	public static void showNetworkError(Context context) {
		create(context, null);
	}

	public static void showMessage(Context context, String message) {
		// The five one-argument message helpers below all end here, with null for the last two
		// arguments.
		AppUtils.showOkDialog(context, message, null, null);
	}

	public static void showAlert(Context context, String message) {
		showMessage(context, message);
	}

	public static void showAlertDialog(Context context, String message) {
		showMessage(context, message);
	}

	public static void showNotice(Context context, String message) {
		showMessage(context, message);
	}

	public static void showHelp(Context context, String message) {
		showMessage(context, message);
	}

	public static void showHelpDialog(Context context, String message) {
		showMessage(context, message);
	}

	public static void showMessage(Context context, String message, String title) {
		// A null title leaves the dialog untitled; the OK button has no listener, so a tap simply
		// closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showHelp(Context context, String message, String title) {
		showMessage(context, message, title);
	}

	public static void showHelpDialog(Context context, String message, String title) {
		showMessage(context, message, title);
	}

	public static void showInfoDialog(Context context, String message, String title) {
		showMessage(context, message, title);
	}

	public static void showDialog(Context context, String message, String title) {
		showMessage(context, message, title);
	}

	public static void showConfirmDialog(Context context, String message, ConfirmDialog.Callback callback) {
		// The null title and null button text give an untitled question with OK and Cancel
		// buttons.
		ConfirmDialog.create(context, null, message, null, callback).show();
	}

	public static void confirm(Context context, String message, ConfirmDialog.Callback callback) {
		showConfirmDialog(context, message, callback);
	}

	public static void showConfirmDialog(Context context, String message, String title, ConfirmDialog.Callback callback) {
		ConfirmDialog.create(context, title, message, null, callback).show();
	}

	/** A question whose positive button says yesText. */
	public static void showConfirm(Context context, CharSequence message, String yesText, ConfirmDialog.Callback callback) {
		// The message is a CharSequence, so styled text passes through to the dialog.
		ConfirmDialog.create(context, null, message, yesText, callback).show();
	}

	/** Instructions with an OK button; the callback hears whether they were closed with OK. */
	public static void showPrompt(Context context, String title, String message, final DialogCallbacks.ColorPromptCallback callback) {
		// No negative button is added, so cancelling, for example with Back, is the only path that
		// reports true.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onResult(false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.onResult(true);
					}
				})
				.show();
	}
}
