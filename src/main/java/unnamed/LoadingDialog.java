package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import print.io.R;

/**
 * The SDK's small dialog: a spinner while something loads, or a message with an OK button
 * (R.layout.dialog_ok) as DialogFactory shows errors.
 */
public class LoadingDialog extends Dialog {

	private UpdateDialog.DismissListener dismissListener;
	/**
	 * Stays false when the dialog is closed by Back or by dismiss() from code.
	 */
	private boolean okClicked;

	public LoadingDialog(Context context) {
		super(context, R.style.ThemePrintIODialog);
		// requestWindowFeature must come before setContentView, so both constructors call it
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}

	/** A message; a callback, when given, is told (dismissDialog) that the dialog was closed. */
	LoadingDialog(Context context, CharSequence message, final DialogHost.Callback callback) {
		super(context, R.style.ThemePrintIODialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ok);
		((TextView) findViewById(R.id.textview_message)).setText(message);
		findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okClicked = true;
				dismiss();
			}
		});
		// Runs on every dismissal, so callback.dismissDialog also fires when Back closes the
		// dialog.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callback != null) {
					// The callback is told before the dismiss listener.
					callback.dismissDialog();
				}
				if (dismissListener != null) {
					dismissListener.onDismiss(okClicked);
				}
			}
		});
	}

	/**
	 * This overloads Dialog's setOnDismissListener, so the framework listener set in the
	 * constructor stays in place.
	 */
	public void setOnDismissListener(UpdateDialog.DismissListener listener) {
		dismissListener = listener;
	}
}
