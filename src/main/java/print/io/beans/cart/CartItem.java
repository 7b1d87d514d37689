package print.io.beans.cart;

import java.util.ArrayList;

import print.io.beans.CustomizeProduct;
import print.io.beans.Product;
import print.io.beans.productvariants.ProductVariant;

/**
 * A designed product in the shopping cart. The cart is saved with Gson, so everything here is
 * plain data.
 */
public class CartItem implements Cloneable {

	private int productId;
	private String productName;
	private int itemsCount;
	private int quantity;
	private double price;
	private CustomizeProduct customizeProduct;
	private Product product;
	private ProductVariant productVariant;
	/**
	 * -2 marks the product's default colour; -1 cannot, since it is the ARGB value of opaque
	 * white.
	 */
	private int selectedColor;
	private String productImage;
	private int productType;
	private ArrayList<String> selectedPhotosNames;
	private ArrayList<String> selectedPhotosJson;

	/**
	 * @param itemsCount    pieces in one item (e.g. photos of a set)
	 * @param quantity      how many items are ordered
	 * @param price         price of one item
	 * @param selectedColor background colour (ARGB), -2 for the product's default
	 * @param productImage  path of the rendered preview image, or null to use the product's image
	 * @param productType   for coasters the set type (1 or 4), otherwise -1
	 */
	public CartItem(int productId, String productName, int itemsCount, int quantity, double price,
			CustomizeProduct customizeProduct, Product product, ProductVariant productVariant, int selectedColor,
			String productImage, int productType) {
		this.productId = productId;
		this.productName = productName;
		this.itemsCount = itemsCount;
		this.quantity = quantity;
		this.price = price;
		this.customizeProduct = customizeProduct;
		this.product = product;
		this.productVariant = productVariant;
		this.selectedColor = selectedColor;
		this.productImage = productImage;
		this.productType = productType;
	}

	/** A copy whose design (spaces, layers, photos) can be edited without changing this item. */
	@Override
	public CartItem clone() {
		try {
			CartItem copy = (CartItem) super.clone();
			// Only the design is deep-copied; product and productVariant stay shared with this
			// item, so they must not be changed through the copy.
			copy.customizeProduct = customizeProduct.clone();
			if (selectedPhotosNames != null) {
				// New lists, so adding or removing names in the copy leaves this item's lists as
				// they are.
				copy.selectedPhotosNames = new ArrayList<String>(selectedPhotosNames);
				copy.selectedPhotosJson = new ArrayList<String>(selectedPhotosJson);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			// Unreachable: the class implements Cloneable, so Object.clone does not throw.
			throw new AssertionError(e);
		}
	}

	public int getProductId() {
		return productId;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * Only the quantity changes after adding; price stays the price of one item.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getPrice() {
		return price;
	}

	public CustomizeProduct getCustomizeProduct() {
		return customizeProduct;
	}

	public Product getProduct() {
		return product;
	}

	public ProductVariant getProductVariant() {
		return productVariant;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	/** The rendered preview's path, or the product's catalogue image URL when there is none. */
	public String getProductImage() {
		// product must be non-null when no preview was rendered.
		return productImage != null ? productImage : product.getGridImage();
	}

	public int getProductType() {
		return productType;
	}

	public ArrayList<String> getSelectedPhotosNames() {
		return selectedPhotosNames;
	}

	public void setSelectedPhotosNames(ArrayList<String> selectedPhotosNames) {
		this.selectedPhotosNames = selectedPhotosNames;
	}

	public ArrayList<String> getSelectedPhotosJson() {
		return selectedPhotosJson;
	}

	public void setSelectedPhotosJson(ArrayList<String> selectedPhotosJson) {
		this.selectedPhotosJson = selectedPhotosJson;
	}
}
