package print.io.beans;

/**
 * A product category; two categories with the same id are equal.
 */
public class ProductCategory {

	private int id;
	private String name;

	public ProductCategory(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ProductCategory && ((ProductCategory) o).id == id;
	}

	@Override
	public int hashCode() {
		// The id as hash keeps hashCode consistent with equals, which compares only ids.
		return id;
	}
}
