package unnamed;

/**
 * A background job that is listed in TaskRegistry from its creation until it takes itself out when
 * done.
 */
public abstract class BaseWorker implements Runnable {

    protected BaseWorker() {
        // Registration runs before any subclass field is set.
        TaskRegistry.instance().add(this);
    }
}
