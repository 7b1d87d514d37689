package unnamed;

/**
 * A payload that DeferredResult holds until a listener subscribes.
 */
public class PendingPayload {
}
