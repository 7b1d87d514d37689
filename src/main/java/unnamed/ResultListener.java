package unnamed;

/**
 * Gets what a DeferredResult delivers: a result, a marker or a PendingPayload.
 */
public interface ResultListener {
    void onResult(Object result);
}
