/*
 * Callback with a single no-argument hook, called when some work completes.
 */
package unnamed;

public interface CompletionListener {
   void onComplete();
}
