/*
 * On each timer run, refreshes the component's data first, then submits a connection job built
 * from its context, url and handler.
 */
package unnamed;

import java.util.TimerTask;

final class RiskTimerTask extends TimerTask {
    private RiskComponent component;

    RiskTimerTask(RiskComponent component) {
        this.component = component;
    }

    @Override
    public final void run() {
        RiskComponent.refreshData(component);

        RequestExecutor.getInstance().submit(new ConnectRunnable(component.context, component.url, component.handler));
    }
}
