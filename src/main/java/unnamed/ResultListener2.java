package unnamed;

/**
 * Callback for each PendingPayload result and for the end of the work.
 */
public interface ResultListener2 {
   void onFinished();

   void onResult(PendingPayload payload);
}
