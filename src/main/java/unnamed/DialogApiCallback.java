package unnamed;

/**
 * A request callback that shows the core error dialog on API errors and the network-failure dialog
 * on network failures, and dismisses them.
 */
public abstract class DialogApiCallback<R> extends ApiCallback<R> implements DialogHost.Callback {

    /**
     * Only the latest dialog is kept; a second error overwrites the reference.
     */
    private LoadingDialog errorDialog;

    @Override
    public void onApiError() {
        // No dialog is created once the callback is detached, so errorDialog may still be null
        // or hold an older dialog.
        if (!detached) {
            errorDialog = DialogFactory.create(context);
        }
    }

    @Override
    public void onNetworkFailure() {
        // The failure is logged every time, before any dialog is shown.
        logNetworkFailure();

        if (!detached) {
            // Passing this makes any closing of the dialog call dismissDialog.
            errorDialog = DialogFactory.create(context, this);
        }
    }

    @Override
    public void dismissDialog() {
        dismissErrorDialog();
    }

    @Override
    public void onLoadCompleted() {
        deliverResult();
    }

    private void dismissErrorDialog() {
        // Null when no dialog was ever created.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    @Override
    protected void onReset() {
        // Reset and dismissal run together under the callback's lock.
        synchronized (this) {
            // The callback is reset before its dialog is dismissed.
            super.onReset();

            dismissErrorDialog();
        }
    }

    protected void logNetworkFailure() {
        logger.info("Network failure. " + this);
    }
}
