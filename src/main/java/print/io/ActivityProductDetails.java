/*
 * Fetches the product list from the API on a background thread and shows the entry whose id
 * matches the PRODUCT_ID extra. The product field also marks the load as done. onResume starts a
 * fetch only while product is null, onPause cancels the fetch in flight, and onClickContinue does
 * nothing until the product is set.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;
import print.io.imageloader.MyImageView;

import unnamed.AppUtils;
import unnamed.DialogApiCallback;
import unnamed.ApiRequests;
import unnamed.ImageLoader;
import unnamed.LifecycleHelper;
import unnamed.PriceFormatter;

/**
 * Shows the product with PRODUCT_ID; its button goes on to the product's option screen.
 */
public class ActivityProductDetails extends ActivitySideMenu {

	private Product product;
	/**
	 * Holds the fetch in flight so onPause can cancel it; it is assigned on the background thread.
	 */
	private LifecycleHelper fetchTask;

	public void onClickBack(View v) {
		onBackPressed();
	}

	public void onClickContinue(View v) {
		if (product != null) {
			Intent intent = new Intent();
			intent.putExtra("PRODUCT_ID", product.getId());
			// The fresh intent carries only PRODUCT_ID, and PIOActivity chooses which product
			// screen to open.
			PIOActivity.routeToProductScreen(this, intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK answer for request code 49153 is passed down as this screen's own OK result, and
		// this screen closes.
		if (requestCode == 49153 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_details);
	}

	/**
	 * Loads the product once the country and currency are known (prices come in that currency); a
	 * pause during the load cancels it and the next resume starts it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (product == null) {
			AppUtils.runInBackground(new Runnable() {
				@Override
				public void run() {
					// The wait runs on the background thread, so the UI thread is not held while
					// the locale loads.
					waitForLocaleLoad();
					fetchTask = new LifecycleHelper(ActivityProductDetails.this);
					ApiRequests.getProducts(fetchTask, ActivityProductDetails.this, new DialogApiCallback<ProductsResponse>() {
						@Override
						public void onResponse(ProductsResponse response) {
							// A missing extra gives -1. If no product matches, showProduct
							// receives null and closes the screen.
							showProduct(Product.findById(response.getProducts(), getIntent().getIntExtra("PRODUCT_ID", -1)));
						}
					});
					fetchTask.start();
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (fetchTask != null) {
			fetchTask.cancel();
		}
	}

	/** An unknown product id closes the screen. */
	private void showProduct(Product p) {
		product = p;
		if (product == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.textview_product_name)).setText(product.getName());
		((TextView) findViewById(R.id.textview_product_description)).setText(product.getDescription());
		((TextView) findViewById(R.id.textview_product_price)).setText(getString(R.string.price_from,
				PriceFormatter.format(getSelectedCurrency(), product.getPriceInfo().getPrice())));
		ImageLoader.display(this, product.getGridImage(), (MyImageView) findViewById(R.id.imageview_product),
				R.drawable.placeholder_featured, AppUtils.getScreenWidth(this), null);
	}
}
