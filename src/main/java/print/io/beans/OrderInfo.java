package print.io.beans;

/**
 * What the host app learns about the last order placed (see PIO.getLastOrder).
 */
public class OrderInfo {

	private String orderId;
	private PriceInfo total;

	/**
	 * Stores both values as given, without any check.
	 */
	public OrderInfo(String orderId, PriceInfo total) {
		this.orderId = orderId;
		this.total = total;
	}

	public String getOrderId() {
		return orderId;
	}

	public PriceInfo getTotal() {
		return total;
	}
}
