package print.io.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A product of the catalogue (e.g. phone cases); its variants come separately.
 */
public class Product {

	/** Category id that stands for all products. */
	private static final int CATEGORY_ALL = 9;

	private int id;
	private String name;
	private String description;
	private String gridImage;
	private PriceInfo priceInfo;
	private List<ProductCategory> categories;
	private boolean featured;
	private boolean comingSoon;

	/** The product with the given id, or null. */
	public static Product findById(List<Product> products, int id) {
		// A null list gives null, the same as an id that is not there.
		if (products != null) {
			for (Product product : products) {
				// If ids repeat, the first match wins.
				if (product.id == id) {
					return product;
				}
			}
		}
		return null;
	}

	/** The products that have the given category; all of them for category 9 ("All"). */
	public static List<Product> getProductsWithCategory(List<Product> products, int category) {
		// Returns the given list itself, not a copy, so changes to the result change the catalogue
		// list.
		if (category == CATEGORY_ALL) {
			return products;
		}
		List<Product> result = new ArrayList<Product>();
		for (Product product : products) {
			// Matches by id only: ProductCategory.equals ignores the name, so the probe needs no
			// name.
			if (product.getCategories().contains(new ProductCategory(category, null))) {
				result.add(product);
			}
		}
		return result;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getGridImage() {
		return gridImage;
	}

	/** The lowest ("starting at") price. */
	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public List<ProductCategory> getCategories() {
		return categories;
	}

	public boolean isFeatured() {
		return featured;
	}

	public boolean isComingSoon() {
		return comingSoon;
	}
}
