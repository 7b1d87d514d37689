/*
 * Builds the screens' print API calls from RestClient and runs them under a LifecycleHelper. Each
 * callback is wrapped by helper.hold before RestClient gets it, and the resulting request is
 * passed to helper.add. The overloads without a helper create one for the activity, add the single
 * request and call start at once. A caller that passes its own helper can add several requests and
 * must call start itself. estimatePrice and placeOrder exist only in the standalone form.
 */
package unnamed;

import print.io.ActivitySideMenu;
import print.io.beans.OrderInfo;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.PriceEstimateResponse;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.productvariants.Order;
import print.io.network.RestClient;

/**
 * The print API requests of the screens. Each joins the given LifecycleHelper batch; the forms
 * without one run alone at once. Catalogue requests ask for the screen's country, currency and
 * language.
 */
public class ApiRequests {

	public static void getProducts(LifecycleHelper helper, ActivitySideMenu activity, ResponseCallback<ProductsResponse> callback) {
		// The country and currency codes can be null when the activity has nothing selected. They
		// are passed on to RestClient as they are.
		helper.add(RestClient.getProducts(countryCode(activity), currencyCode(activity), activity.getLanguage(), helper.hold(callback)));
	}

	public static void getProducts(ActivitySideMenu activity, ResponseCallback<ProductsResponse> callback) {
		// A new helper on every call, so this request belongs to no other batch and starts right
		// after it is added.
		LifecycleHelper helper = new LifecycleHelper(activity);
		getProducts(helper, activity, callback);
		helper.start();
	}

	public static void getProductVariants(int productId, LifecycleHelper helper, ActivitySideMenu activity, ResponseCallback<ProductVariantsResponse> callback) {
		helper.add(RestClient.getProductVariants(productId, countryCode(activity), currencyCode(activity), activity.getLanguage(), helper.hold(callback)));
	}

	public static void fetchBuildInfo(String sku, LifecycleHelper helper, ActivitySideMenu activity, ResponseCallback<ProductBuildInfoResponse> callback) {
		// Build info is asked for with the SKU and language only. Neither country nor currency is
		// sent.
		helper.add(RestClient.getProductBuildInfo(sku, activity.getLanguage(), helper.hold(callback)));
	}

	public static void fetchBuildInfo(String sku, ActivitySideMenu activity, ResponseCallback<ProductBuildInfoResponse> callback) {
		LifecycleHelper helper = new LifecycleHelper(activity);
		fetchBuildInfo(sku, helper, activity, callback);
		helper.start();
	}

	public static void getCountries(LifecycleHelper helper, ActivitySideMenu activity, ResponseCallback<CountriesResponse> callback) {
		// Unlike the product requests, this call also hands the activity itself to RestClient,
		// next to the language.
		helper.add(RestClient.getAllCountries(activity, activity.getLanguage(), helper.hold(callback)));
	}

	public static void getCountries(ActivitySideMenu activity, ResponseCallback<CountriesResponse> callback) {
		LifecycleHelper helper = new LifecycleHelper(activity);
		getCountries(helper, activity, callback);
		helper.start();
	}

	public static void getCurrencies(LifecycleHelper helper, ActivitySideMenu activity, ResponseCallback<CurrenciesResponse> callback) {
		helper.add(RestClient.getAllCurrencies(activity, activity.getLanguage(), helper.hold(callback)));
	}

	public static void estimatePrice(Order order, ActivitySideMenu activity, ResponseCallback<PriceEstimateResponse> callback) {
		LifecycleHelper helper = new LifecycleHelper(activity);
		// The Order is the only input here. No selected country, currency or language from the
		// activity is added.
		helper.add(RestClient.estimatePrice(order, helper.hold(callback)));
		helper.start();
	}

	public static void placeOrder(Order order, ActivitySideMenu activity, ResponseCallback<OrderInfo> callback) {
		LifecycleHelper helper = new LifecycleHelper(activity);
		helper.add(RestClient.placeOrder(order, helper.hold(callback)));
		helper.start();
	}

	private static String countryCode(ActivitySideMenu activity) {
		// Returns null when nothing is selected. getSelectedCountry is called twice, so the null
		// check only holds if both calls return the same object.
		return activity.getSelectedCountry() != null ? activity.getSelectedCountry().getCode() : null;
	}

	private static String currencyCode(ActivitySideMenu activity) {
		return activity.getSelectedCurrency() != null ? activity.getSelectedCurrency().getCode() : null;
	}
}
