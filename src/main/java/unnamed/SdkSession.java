package unnamed;

/**
 * Starts a fresh SDK session: state kept in memory from an earlier start (an item left open in
 * an editor, a coupon estimate, checkout data, cached products) is dropped.
 */
public class SdkSession {

	public static void init() {
		CartHolder.editingItem = null;
		CartHolder.priceEstimate = null;
		CartHolder.resetState();
		// Cleared with the rest, so no product data outlives the session.
		ProductCache.clear();
	}
}
