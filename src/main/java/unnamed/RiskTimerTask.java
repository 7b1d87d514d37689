package unnamed;

import java.util.TimerTask;

/**
 * Timer callback that refreshes the component's data, then queues a connect request off the timer
 * thread.
 */
final class RiskTimerTask extends TimerTask {
    private RiskComponent task;

    RiskTimerTask(RiskComponent task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Refresh runs first so the request built below uses the refreshed values.
        RiskComponent.refreshData(task);

        ConnectRunnable runnable = new ConnectRunnable(task.context, task.url, task.handler);
        RequestExecutor.getInstance().submit(runnable);
    }
}
