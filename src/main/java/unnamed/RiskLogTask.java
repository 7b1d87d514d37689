/*
 * Runs on a RiskComponent's timer: each run counts a tick, then either cancels the timer once
 * hasRunLongEnough holds or logs the current data.
 */
package unnamed;

import java.util.TimerTask;

final class RiskLogTask extends TimerTask {
    private RiskComponent component;

    RiskLogTask(RiskComponent component) {
        this.component = component;
    }

    public final void run() {
        RiskComponent.countTick(this.component);
        if (RiskComponent.hasRunLongEnough(this.component)) {
            this.component.timer.cancel();
            return;
        }
        // Exceptions are logged instead of thrown, so a failed run does not stop the Timer thread
        // and later ticks still run.
        try {
            RiskComponent.logCurrentData(this.component);
        } catch (Exception e) {
            Logger.error("RiskComponent", "Error in logRiskMetadataTask: ", e);
        }
    }
}
