package print.io.beans.productvariants;

import java.util.List;

/**
 * One line of an order: a variant SKU, how many of it and, when ordered, its images.
 */
public class OrderItem {

	private int quantity;
	private String sku;
	private int printMetadata;
	/**
	 * Stays null for an estimate, so Gson leaves images out of the posted JSON.
	 */
	private List<Image> images;

	public OrderItem(int quantity, String sku, int printMetadata) {
		this.quantity = quantity;
		this.sku = sku;
		this.printMetadata = printMetadata;
	}

	/** The item's uploaded images (see UploadImagesTask); an estimate leaves them out. */
	public void setImages(List<Image> images) {
		this.images = images;
	}
}
