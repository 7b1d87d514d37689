package print.io.beans.productvariants;

import java.util.List;

/**
 * An option of a product (e.g. "Print Size") with all the values its variants use.
 */
public class ProductOption {

	private String name;
	private List<Option> values;

	/** The option with the given name (ignoring case), or null. */
	public static ProductOption findByName(List<ProductOption> options, String name) {
		// A null list finds nothing, the same as no match.
		if (options != null) {
			for (ProductOption option : options) {
				// equalsIgnoreCase is false for a null argument, so a null name finds nothing;
				// with repeated names the first one wins.
				if (option.name.equalsIgnoreCase(name)) {
					return option;
				}
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public List<Option> getValues() {
		return values;
	}
}
