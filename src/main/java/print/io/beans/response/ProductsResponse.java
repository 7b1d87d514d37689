package print.io.beans.response;

import java.util.List;

import print.io.beans.Product;

/**
 * Answer of the products request: the catalogue.
 */
public class ProductsResponse {

	/**
	 * Gson fills this from the "products" key; it stays null if the answer lacks it.
	 */
	private List<Product> products;

	public List<Product> getProducts() {
		return products;
	}
}
