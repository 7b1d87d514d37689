package print.io.beans.response;

import java.util.List;

import print.io.beans.productvariants.ProductOption;
import print.io.beans.productvariants.ProductVariant;

/**
 * Answer of the variants request for a product: its variants and its options.
 */
public class ProductVariantsResponse {

	/**
	 * Gson fills both lists by field name; a missing key leaves its list null.
	 */
	private List<ProductVariant> productVariants;
	private List<ProductOption> productOptions;

	public List<ProductVariant> getProductVariants() {
		return productVariants;
	}

	public List<ProductOption> getProductOptions() {
		return productOptions;
	}
}
