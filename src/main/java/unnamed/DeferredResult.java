/*
 * Hands a value to a listener, or holds it until one subscribes; subscribe either drains what is
 * held or keeps the listener for later flush or deliverOrStore calls.
 */
package unnamed;

public class DeferredResult {
    private static final String TAG = DeferredResult.class.getSimpleName();
    private ResultListener callback;
    private PendingPayload pendingItem;
    private Object result;

    private void deliverResult(ResultListener listener) {
        listener.onResult(result);

        boolean resetListener = true;

        // marker results keep the listener subscribed
        if (result instanceof PendingMarker || result instanceof CompletedMarker) {
            resetListener = false;
        }

        // Clearing the result means each stored value reaches a listener once.
        result = null;

        if (resetListener) {
            callback = null;
        }
    }

    final void flush() {
        if (callback != null) {
            deliverResult(callback);
        }
    }

    public final void deliverOrStore(PendingPayload p) {
        if (callback != null) {
            callback.onResult(p);
        } else {
            pendingItem = p;
        }
    }

    final void setResult(Object obj) {
        result = obj;
    }

    public final void subscribe(final ResultListener resultListener) {
        if (result != null) {
            deliverResult(resultListener);
        } else if(pendingItem != null) {
            // A stored payload is passed on once, and the listener is not kept afterwards.
            resultListener.onResult(pendingItem);
            pendingItem = null;
            callback = null;
        } else {
            // Nothing is held yet, so the listener waits here for flush or deliverOrStore.
            callback = resultListener;
        }
    }

    public final void clearCallback() {
        callback = null;
    }
}
