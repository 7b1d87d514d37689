package unnamed;

/**
 * Callbacks of DialogFactory's prompts.
 */
public class DialogCallbacks {

	/** cancelled is false when the prompt was closed with OK, true when it was left with Back. */
	public interface ColorPromptCallback {
		/**
		 * showPrompt passes false from its OK button and true from its cancel listener.
		 */
		void onResult(boolean cancelled);
	}
}
