package print.io.beans.response;

import java.util.List;

import print.io.beans.producttemplate.ProductBuildOption;

/**
 * Answer of the build-info request for a variant SKU: the ways to build it.
 */
public class ProductBuildInfoResponse {

	/**
	 * Gson fills this from the "options" key; it stays null if the answer lacks it.
	 */
	private List<ProductBuildOption> options;

	public List<ProductBuildOption> getOptions() {
		return options;
	}
}
