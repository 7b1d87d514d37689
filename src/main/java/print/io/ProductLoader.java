/*
 * Loads the data for ActivityCanvasWrapsNext and is handed to AppUtils.runInBackground by
 * loadData. It shows the loading dialog, cancels any earlier fetch and waits for the locale. It
 * then requires PRODUCT_ID and a non-blank PRODUCT_VARIANT_SKU in the intent and finishes the
 * activity if either is missing. Finally it registers the products and variants requests on a new
 * ProductFetchHelper and starts it. productId and variantSku are fields so the callbacks can read
 * them.
 */
package print.io;

import android.content.Intent;

import unnamed.ApiRequests;
import unnamed.StringUtils;

class ProductLoader implements Runnable {
    final ActivityCanvasWrapsNext activity;
    int productId;
    String variantSku;

    ProductLoader(final ActivityCanvasWrapsNext activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showLoadingDialog();

        if (activity.fetchTask != null) {
            activity.fetchTask.cancel();
        }

        activity.waitForLocaleLoad();

        final Intent intent = activity.getIntent();
        // -1 is the fallback when the extra is absent, and it is treated as missing.
        productId = intent.getIntExtra("PRODUCT_ID", -1);
        if (productId == -1) {
            ActivityCanvasWrapsNext.log.error("Product ID must be defined for this activity.");
            activity.finish();
            return;
        }

        variantSku = intent.getStringExtra("PRODUCT_VARIANT_SKU");
        if (StringUtils.isBlank(variantSku)) {
            ActivityCanvasWrapsNext.log.error("Product variant SKU must be defined.");
            activity.finish();
            return;
        }

        activity.fetchTask = new ProductFetchHelper(this, activity);
        ApiRequests.getProducts(activity.fetchTask, activity, new ProductsCallback(this));
        ApiRequests.getProductVariants(productId, activity.fetchTask, activity, new VariantsCallback(this));

        activity.fetchTask.start();
        activity.hideLoadingDialog();
    }
}
