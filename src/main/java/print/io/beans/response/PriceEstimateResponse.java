package print.io.beans.response;

import print.io.beans.PriceInfo;

/**
 * Answer of the price-estimate request for an order: whether the order could be priced, whether
 * its coupon applied, what the coupon saves, the shipping and the order total.
 */
public class PriceEstimateResponse {

	/**
	 * Gson fills these by field name. A missing boolean reads as false, so an answer without
	 * hadError counts as priced.
	 */
	private boolean hadError;
	private boolean hadCouponApply;
	private PriceInfo couponSavings;
	private PriceInfo shipping;
	private PriceInfo total;

	public boolean isHadError() {
		return hadError;
	}

	public boolean isHadCouponApply() {
		return hadCouponApply;
	}

	public PriceInfo getCouponSavings() {
		return couponSavings;
	}

	public PriceInfo getShipping() {
		return shipping;
	}

	public PriceInfo getTotal() {
		return total;
	}
}
