package unnamed;

/**
 * One tracked user action: category, action, label and a value.
 */
public class AnalyticsEvent {

	private final String category;
	private final String action;
	private final String label;
	private final long value;

	public AnalyticsEvent(String category, String action, String label, long value) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}

	@Override
	public String toString() {
		// Joins the fields with " / ", e.g. "cart / add / photo / 1".
		return category + " / " + action + " / " + label + " / " + value;
	}
}
