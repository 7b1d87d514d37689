package print.io.beans.response;

import print.io.beans.PriceInfo;

/**
 * Answer of the price-estimate request for an order: whether the order could be priced, whether
 * its coupon applied and what the coupon saves.
 */
public class PriceEstimateResponse {

	private boolean hadError;
	private boolean hadCouponApply;
	private PriceInfo couponSavings;

	public boolean isHadError() {
		return hadError;
	}

	public boolean isHadCouponApply() {
		return hadCouponApply;
	}

	public PriceInfo getCouponSavings() {
		return couponSavings;
	}
}
