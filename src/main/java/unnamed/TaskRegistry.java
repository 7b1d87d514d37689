/*
 * Keeps one shared set of BaseWorkers that are not yet finished. add and remove are synchronized,
 * so workers on different threads can register and unregister.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The BaseWorkers not yet finished.
 */
public final class TaskRegistry {

    private static final TaskRegistry INSTANCE = new TaskRegistry();

    private final Set<BaseWorker> workers = new HashSet<BaseWorker>();

    public static TaskRegistry instance() {
        return INSTANCE;
    }

    public synchronized void add(BaseWorker worker) {
        workers.add(worker);
    }

    public synchronized void remove(BaseWorker worker) {
        workers.remove(worker);
    }
}
