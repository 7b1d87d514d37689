package print.io.beans;

/**
 * A price as the API gives it: the amount in the selected currency and the same amount formatted
 * for display.
 */
public class PriceInfo {

	/**
	 * A double, so sums of prices can carry rounding error; formattedPrice is for display.
	 */
	private double price;
	private String formattedPrice;

	public double getPrice() {
		return price;
	}

	public String getFormattedPrice() {
		return formattedPrice;
	}
}
