package unnamed;

import java.util.ArrayList;
import java.util.List;

import print.io.ActivitySideMenu;

/**
 * A batch of API requests bound to a screen. Requests join it through ApiRequests; start() runs them
 * off the UI thread with the screen's loading dialog up, then on the UI thread hands each answer to
 * its callback. Requests a callback adds meanwhile run next; after the last, onComplete is called
 * once, or onError when a request failed (network failure or API error). cancel() drops the
 * answers still to come and calls onCancel if the batch was running.
 */
public class LifecycleHelper {

	private final ActivitySideMenu activity;
	private final List<Runnable> requests = new ArrayList<Runnable>();
	private final List<Runnable> answers = new ArrayList<Runnable>();
	private final List<ResponseCallback<?>> callbacks = new ArrayList<ResponseCallback<?>>();
	private boolean failed;
	private boolean running;
	private boolean cancelled;

	public LifecycleHelper(ActivitySideMenu activity) {
		this.activity = activity;
	}

	/** Called once after every answer of the batch was handed over. */
	public void onComplete() {
	}

	/** Called instead of onComplete when a request of the batch failed. */
	public void onError() {
	}

	/** Called when the batch is cancelled while running. */
	public void onCancel() {
	}

	public void start() {
		synchronized (this) {
			// running is set before requests run, so a cancel during the first round still calls
			// onCancel.
			running = true;
		}
		activity.showLoadingDialog();
		runRequests();
	}

	public void cancel() {
		final boolean wasRunning;
		final List<ResponseCallback<?>> held;
		synchronized (this) {
			// A second cancel does nothing.
			if (cancelled) {
				return;
			}
			cancelled = true;
			wasRunning = running;
			running = false;
			// The callbacks are copied under the lock, so the UI-thread loop works on a fixed set.
			held = new ArrayList<ResponseCallback<?>>(callbacks);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (ResponseCallback<?> callback : held) {
					if (callback instanceof ApiCallback) {
						((ApiCallback<?>) callback).onReset();
					}
				}
				// Cancelling before start only resets the callbacks; there is no dialog to hide
				// and no onCancel call.
				if (wasRunning) {
					activity.hideLoadingDialog();
					onCancel();
				}
			}
		});
	}

	/** Queues a request (a RestClient Runnable answering through a callback from hold). */
	synchronized void add(Runnable request) {
		requests.add(request);
	}

	/** Returns the callback a request answers to; the answer reaches callback on the UI thread. */
	synchronized <T> ResponseCallback<T> hold(final ResponseCallback<T> callback) {
		callbacks.add(callback);
		if (callback instanceof ApiCallback) {
			((ApiCallback<T>) callback).attach(activity);
		}
		return new ResponseCallback<T>() {
			@Override
			public void onResult(final boolean loaded, final boolean success, final int errorResultCode, final T response) {
				synchronized (LifecycleHelper.this) {
					// The flag is sticky: one failure marks the whole batch, even after later
					// successes.
					failed |= !loaded || !success;
					// Answers are queued, not run; they reach their callbacks only in deliver, on
					// the UI thread.
					answers.add(new Runnable() {
						@Override
						public void run() {
							callback.onResult(loaded, success, errorResultCode, response);
						}
					});
				}
			}
		};
	}

	private void runRequests() {
		final List<Runnable> batch;
		synchronized (this) {
			// Requests added after this point wait for the next round.
			batch = new ArrayList<Runnable>(requests);
			requests.clear();
		}
		AppUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				for (Runnable request : batch) {
					// Requests run in order on one background thread, and deliver is posted only
					// after the last one returns.
					request.run();
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						deliver();
					}
				});
			}
		});
	}

	private void deliver() {
		final List<Runnable> ready;
		final boolean failedNow;
		synchronized (this) {
			// Answers that arrive after a cancel are never handed to callbacks.
			if (cancelled) {
				return;
			}
			ready = new ArrayList<Runnable>(answers);
			answers.clear();
			failedNow = failed;
		}
		for (Runnable answer : ready) {
			answer.run();
		}
		final boolean more;
		synchronized (this) {
			if (cancelled) {
				return;
			}
			// A failure stops further rounds, even if callbacks queued more requests.
			more = !failedNow && !requests.isEmpty();
			// running stays true while rounds continue, so a cancel meanwhile still calls
			// onCancel.
			running = more;
		}
		if (more) {
			runRequests();
			return;
		}
		activity.hideLoadingDialog();
		if (failedNow) {
			onError();
		} else {
			onComplete();
		}
	}
}
