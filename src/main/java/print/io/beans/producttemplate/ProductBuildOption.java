package print.io.beans.producttemplate;

import java.util.List;

/**
 * A way to build a product variant (e.g. a grid layout), with the templates of its spaces.
 */
public class ProductBuildOption {

	private String name;
	private String imageUrl;
	private List<SpaceResponse> spaces;

	/** The build option with the given name (ignoring case), or null. */
	public static ProductBuildOption findByName(List<ProductBuildOption> options, String name) {
		// Returns the first match, so "grid" finds "Grid"; the list and every option's name must
		// be non-null.
		for (ProductBuildOption option : options) {
			if (option.name.equalsIgnoreCase(name)) {
				return option;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<SpaceResponse> getSpaceResponses() {
		return spaces;
	}
}
