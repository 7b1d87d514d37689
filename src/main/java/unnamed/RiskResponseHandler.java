/*
 * Handles messages for a RiskComponent. What 12 hands a ServerConnection to the component. What 2
 * parses a reply string, and when its acknowledgement is Success it prunes data already sent and
 * triggers another submission. Other codes are ignored, and any exception is logged rather than
 * thrown.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

final class RiskResponseHandler extends Handler {
    private RiskComponent risk;

    RiskResponseHandler(RiskComponent riskComponent) {
        this.risk = riskComponent;
    }

    public final void handleMessage(Message message) {
        String ack=null;
        try {
            switch (message.what) {
                case 2:
                	// Prefixing ? lets Uri parse the raw key=value reply as a query string.
                	Uri uri = Uri.parse("?" + (String) message.obj);
                	try{
                		 ack = uri.getQueryParameter("responseEnvelope.ack");
                	}catch(UnsupportedOperationException e){
                		ack=null;
                	}
                   
                    break;

                case 12:
                    ServerConnection connection = (ServerConnection) message.obj;
                    if (connection == null) {
                        return;
                    }
                    this.risk.handleServerConnection(connection);
                    break;

                default:
                    return;
            }
            // Case 12 leaves ack null, so only a Success reply from case 2 reaches the pruning
            // below.
            if ("Success".equals(ack)){
                // Keeps every current entry except those whose key and value, compared with nulls
                // treated as equal, also appear in sentData; with current {a=1,b=2} and sent
                // {a=1,b=3} only b=2 survives.
                HashMap<String, String > remaining = new HashMap<String, String >(this.risk.currentData);
                for (Map.Entry<String, String > entry : this.risk.currentData.entrySet()) {
                    boolean alreadySent = false;
                    for (Map.Entry<String, String > sentEntry : this.risk.sentData.entrySet()) {
                        if ((!sentEntry.getKey().equals(entry.getKey())) || ((sentEntry.getValue() == null) ? entry.getValue() != null : !sentEntry.getValue().equals(entry.getValue()))) {
                            continue;
                        }
                        alreadySent = true;
                    }
                    if (!alreadySent) {
                        continue;
                    }
                    remaining.remove(entry.getKey());
                }
                this.risk.currentData = remaining;
                // The last submitted state then becomes the confirmed one, and submitData(null)
                // runs with the pruned data in place.
                this.risk.lastConfirmed = this.risk.lastSubmitted;
                this.risk.submitData(null);
            }
        } catch (Exception e) {
            Logger.error("RiskComponent", null, e);
        }
    }
}
