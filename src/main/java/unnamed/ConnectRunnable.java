/*
 * Reports a connection attempt for one key to a Handler: a start message carrying the key, then
 * either the created ServerConnection or the exception thrown while creating it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public final class ConnectRunnable extends BaseWorker {

    private Handler handler;
    private Context context;
    private String key;

    public ConnectRunnable(Context context, String key, Handler handler) {
        this.context = context;
        this.key = key;
        this.handler = handler;
    }

    // message codes: 10 started, 12 connected, 11 failed
    @Override
    public final void run() {
        handler.sendMessage(Message.obtain(handler, 10, key));
        try {
            try {
                ServerConnection conn = new ServerConnection(context, key);
                handler.sendMessage(Message.obtain(handler, 12, conn));
            } catch (Exception ex) {
                handler.sendMessage(Message.obtain(handler, 11, ex));
            }
        } finally {
            // Runs on success and failure alike, so the task leaves the registry after every run.
            TaskRegistry.instance().remove(this);
        }
    }
}
