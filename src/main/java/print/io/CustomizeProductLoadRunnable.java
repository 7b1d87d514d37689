/*
 * Starts the data load for the customize-product screen. It reads the product ID and variant SKU
 * from the launch intent and stores a fresh CustomizeProductLifecycleHelper on the activity. It
 * then registers the products and product-variants requests with that helper and starts it.
 * productId and variantSku stay on this object so the callbacks can read them.
 */
package print.io;

import unnamed.ApiRequests;
import unnamed.StringUtils;

class CustomizeProductLoadRunnable implements Runnable {
    int productId;
    String variantSku;
    final ActivityCustomizeProduct activity;

    CustomizeProductLoadRunnable(ActivityCustomizeProduct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showLoadingDialog();
        if (activity.lifecycleHelper != null) {
            activity.lifecycleHelper.cancel();
        }

        activity.waitForLocaleLoad();
        boolean productOptionsSkipped = activity.getIntent().getBooleanExtra("PRODUCT_OPTIONS_SKIPPED", false);
        // -1 is the default for a missing extra; without an ID the screen closes before any
        // request.
        this.productId = activity.getIntent().getIntExtra("PRODUCT_ID", -1);

        if (this.productId == -1) {
            ActivityCustomizeProduct.logger.warn("Product ID must be defined for this activity.");
            activity.finish();
            return;
        }

        variantSku = activity.getIntent().getStringExtra("PRODUCT_VARIANT_SKU");

        // The SKU is required unless PRODUCT_OPTIONS_SKIPPED is true; in that case the variants
        // callback falls back to the first variant.
        if (!productOptionsSkipped && StringUtils.isEmpty(variantSku)) {
            ActivityCustomizeProduct.logger.warn("Product variant SKU must be defined.");
            activity.finish();
            return;
        }

        // Assigned before the requests because the variants callback reads
        // activity.lifecycleHelper to add the build-info request.
        activity.lifecycleHelper = new CustomizeProductLifecycleHelper(this, activity);

        ApiRequests.getProducts(activity.lifecycleHelper, activity, new CustomizeProductProductCallback(this));
        ApiRequests.getProductVariants(this.productId, activity.lifecycleHelper, activity, new CustomizeProductVariantsCallback(this));

        activity.lifecycleHelper.start();

        activity.hideLoadingDialog();
    }
}
