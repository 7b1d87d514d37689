package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * Collects device facts as key/value pairs and posts the ones the server has not confirmed to url.
 * From its creation a timer refreshes and sends them (RiskTimerTask) and logs them (RiskLogTask)
 * once a minute, and stops after MAX_TICKS minutes. A "responseEnvelope.ack=Success" answer marks
 * the sent pairs confirmed (RiskResponseHandler).
 */
final class RiskComponent {
    /**
     * One minute in milliseconds: 60 * 1000 = 60000.
     */
    private static final long PERIOD = 60 * 1000;
    private static final int MAX_TICKS = 10;

    final Context context;
    final String url;
    final Handler handler;
    /**
     * A daemon timer does not keep the process alive on its own.
     */
    final Timer timer = new Timer("RiskComponent", true);
    Map<String, String> currentData = new HashMap<String, String>();
    Map<String, String> sentData = new HashMap<String, String>();
    long lastSubmitted;
    long lastConfirmed;
    private int ticks;

    RiskComponent(Context context, String url) {
        this.context = context;
        this.url = url;
        this.handler = new RiskResponseHandler(this);
        // The refresh-and-send task runs at once; the log task first runs one period later.
        timer.schedule(new RiskTimerTask(this), 0, PERIOD);
        timer.schedule(new RiskLogTask(this), PERIOD, PERIOD);
    }

    // counts a log tick
    static void countTick(RiskComponent component) {
        component.ticks++;
    }

    // true once the component has run long enough
    static boolean hasRunLongEnough(RiskComponent component) {
        // Strictly greater: true only after the eleventh countTick call.
        return component.ticks > MAX_TICKS;
    }

    // logs the collected data
    static void logCurrentData(RiskComponent component) {
        Log.d("RiskComponent", "risk metadata: " + component.currentData);
    }

    static void refreshData(RiskComponent component) {
        component.currentData.put("device_model", Build.MODEL);
        component.currentData.put("os_version", Build.VERSION.RELEASE);
        component.currentData.put("locale", Locale.getDefault().toString());
    }

    /** Posts the current pairs over the connection off the main thread; the answer goes to the handler as message 2. */
    void handleServerConnection(final ServerConnection connection) {
        // Copied so that later changes to currentData do not alter the pairs of this request.
        final Map<String, String> data = new HashMap<String, String>(currentData);
        RequestExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Uri.Builder form = new Uri.Builder();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    // appendQueryParameter URL-encodes each key and value, and getEncodedQuery
                    // then yields the key=value&key=value body.
                    form.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                // Set before the post, so sentData names the pairs sent even when the post throws.
                sentData = data;
                lastSubmitted = System.currentTimeMillis();
                try {
                    String answer = connection.post(form.build().getEncodedQuery());
                    // Handing the answer to the handler moves its processing onto the handler's
                    // thread and off this worker.
                    handler.sendMessage(handler.obtainMessage(2, answer));
                } catch (Exception e) {
                    Log.w("RiskComponent", "Risk data not sent", e);
                }
            }
        });
    }

    /** Adds the pairs of extra (if any) and sends whatever is not confirmed yet. */
    void submitData(Map<String, String> extra) {
        if (extra != null) {
            currentData.putAll(extra);
        }
        // No request is made when there is nothing to send.
        if (!currentData.isEmpty()) {
            RequestExecutor.getInstance().submit(new ConnectRunnable(context, url, handler));
        }
    }
}
