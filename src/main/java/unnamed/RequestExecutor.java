/*
 * One shared executor runs each submitted Runnable on a cached thread pool, which reuses idle
 * threads and creates new ones as needed.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs submitted requests on background threads.
 */
public final class RequestExecutor {

    private static final RequestExecutor INSTANCE = new RequestExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static RequestExecutor getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable request) {
        executor.submit(request);
    }
}
