package print.io.beans.productvariants;

import java.util.List;

import print.io.beans.PriceInfo;

/**
 * One orderable variant of a product, identified by its SKU, with the option values that make it
 * up, its price and the number of images it takes.
 */
public class ProductVariant {

	private String sku;
	private int maxImages;
	private PriceInfo priceInfo;
	private List<Option> options;

	/** The variant with the given SKU (ignoring case), or null. */
	public static ProductVariant findBySku(List<ProductVariant> variants, String sku) {
		// A null list finds nothing, the same as no match.
		if (variants != null) {
			for (ProductVariant variant : variants) {
				// equalsIgnoreCase is false for a null argument, so a null SKU finds nothing; with
				// repeated SKUs the first one in the list wins.
				if (variant.sku.equalsIgnoreCase(sku)) {
					return variant;
				}
			}
		}
		return null;
	}

	public String getSku() {
		return sku;
	}

	public int getMaxImages() {
		return maxImages;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public List<Option> getOptions() {
		return options;
	}
}
