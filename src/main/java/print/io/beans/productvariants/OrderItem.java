package print.io.beans.productvariants;

/**
 * One line of an order: a variant SKU and how many of it.
 */
public class OrderItem {

	private int quantity;
	private String sku;
	private int printMetadata;

	public OrderItem(int quantity, String sku, int printMetadata) {
		this.quantity = quantity;
		this.sku = sku;
		this.printMetadata = printMetadata;
	}
}
