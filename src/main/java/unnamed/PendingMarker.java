package unnamed;

/**
 * Result saying the work is still pending; DeferredResult keeps its listener after delivering it.
 */
public final class PendingMarker {
}
