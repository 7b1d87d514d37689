package unnamed;

public abstract class BaseNetworkFragment<R> extends BaseFragment<R> implements DialogHost.Callback {

    private LoadingDialog progressDialog;

    @Override
    public void showProgress() {
        // No dialog is created once the fragment is detached, so progressDialog may still be null
        // or hold an older dialog.
        if (!detached) {
            progressDialog = DialogFactory.create(context);
        }
    }

    @Override
    public void beginLoading() {
        // A failure is logged every time loading begins, before any dialog is shown.
        logNetworkFailure();

        if (!detached) {
            progressDialog = DialogFactory.create(context, this);
        }
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public void onLoadCompleted() {
        deliverResult();
    }

    private void dismissProgress() {
        // Null when no dialog was ever created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onReset() {
        // Reset and dismissal run together under the fragment's lock.
        synchronized (this) {
            super.onReset();

            dismissProgress();
        }
    }

    protected void logNetworkFailure() {
        logger.info("Network failure. " + this);
    }
}
