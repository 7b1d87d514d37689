package unnamed;

import android.content.Context;

/**
 * The response callback of an API request. onResult hands a successful answer to onResponse (via
 * onLoadCompleted and deliverResult) and turns a network failure or an API error into the dialog
 * hooks. Requests run through a LifecycleHelper call it on the UI thread and attach it to their
 * screen first.
 */
public abstract class ApiCallback<R> implements ResponseCallback<R>, DialogHost.Callback {

	protected final Logger logger = new Logger(getClass());

	/** The screen the dialogs are shown on. */
	protected Context context;

	/** True while no screen is attached (before the request joins a batch, after a reset). */
	protected boolean detached = true;

	private R response;

	void attach(Context context) {
		this.context = context;
		detached = false;
	}

	@Override
	public void onResult(boolean loaded, boolean success, int errorResultCode, R response) {
		// loaded false means no answer arrived. success false means an answer carrying an API
		// error. errorResultCode is not used.
		if (!loaded) {
			onNetworkFailure();
		} else if (!success) {
			onApiError();
		} else {
			// Kept so deliverResult can pass it on later. onReset clears it.
			this.response = response;
			onLoadCompleted();
		}
	}

	/** Receives a successful answer. */
	public void onResponse(R response) {
	}

	/**
	 * Before a success, or after onReset, this passes null.
	 */
	protected void deliverResult() {
		onResponse(response);
	}

	/** Forgets the answer and the screen; called when the request's batch is cancelled. */
	protected void onReset() {
		response = null;
		detached = true;
	}
}
