package unnamed;

import java.util.TimerTask;

/**
 * Periodic task that stops its owner's timer once RiskComponent reports the stop condition.
 */
final class RiskLogTask extends TimerTask {
    private RiskComponent component;

    RiskLogTask( RiskComponent component2) {
        this.component = component2;
    }

    public final void run() {
        // Runs before the check on every tick, including the final one.
        RiskComponent.access$700(this.component);
        if (RiskComponent.access$800(this.component)) {
            this.component.timer.cancel();
            return;
        }
        try {
            RiskComponent.access$1000(this.component);
        } catch (Exception e) {
            // Errors are logged so one failed run does not end the timer.
            Logger.error("RiskComponent", "Error in logRiskMetadataTask: ", e);
        }
    }
}
