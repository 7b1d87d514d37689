package unnamed;

/**
 * Result saying the work has completed; DeferredResult keeps its listener after delivering it.
 */
public final class CompletedMarker {
}
