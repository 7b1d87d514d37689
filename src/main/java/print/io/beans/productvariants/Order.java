package print.io.beans.productvariants;

import java.util.List;

/**
 * An order as posted to the API (serialized with Gson); a price estimate posts the same form.
 */
public class Order {

	/**
	 * Gson writes field names as JSON keys and leaves null fields out, so renaming a field changes
	 * what is posted.
	 */
	private Address shipToAddress;
	private Address billingAddress;
	private List<OrderItem> items;
	private Payment payment;
	private String source;
	private boolean useLegacySignature;
	private String shippingMethod;
	private String couponCode;

	public Order(Address shipToAddress, Address billingAddress, List<OrderItem> items, Payment payment, String source,
			boolean useLegacySignature, String shippingMethod, String couponCode) {
		this.shipToAddress = shipToAddress;
		this.billingAddress = billingAddress;
		this.items = items;
		this.payment = payment;
		this.source = source;
		this.useLegacySignature = useLegacySignature;
		this.shippingMethod = shippingMethod;
		this.couponCode = couponCode;
	}
}
