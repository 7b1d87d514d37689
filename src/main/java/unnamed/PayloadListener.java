/*
 * Callback for a PendingPayload result and for a separate finished signal.
 */
package unnamed;

public interface PayloadListener {
   void onFinished();

   void onResult(PendingPayload payload);
}
