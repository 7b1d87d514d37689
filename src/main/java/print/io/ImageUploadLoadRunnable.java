/*
 * Starts loading the data ActivityImageUpload needs. It reads the product id and variant SKU from
 * the intent into fields that the callbacks read later, registers the product and variant requests
 * on a new ImageUploadLifecycleHelper and starts it. A missing product id, or a missing SKU when
 * options were not skipped, logs an error and finishes the activity.
 */
package print.io;

import unnamed.ApiRequests;
import unnamed.StringUtils;

class ImageUploadLoadRunnable implements Runnable {
    int productId;
    String variantSku;
    final ActivityImageUpload activity;

    @Override
    public void run() {
        activity.showLoadingDialog();
        // A previous helper is cancelled before the new one replaces it.
        if (activity.lifecycleHelper != null)
            activity.lifecycleHelper.cancel();
        activity.waitForLocaleLoad();
        // With options skipped no SKU is required; ImageUploadVariantsCallback then takes the
        // first variant.
        boolean optionsSkipped = activity.getIntent()
                .getBooleanExtra("PRODUCT_OPTIONS_SKIPPED", false);
        // -1 is the default for an absent extra, so it also marks a missing id.
        productId = activity.getIntent().getIntExtra("PRODUCT_ID", -1);
        if (productId == -1) {
            ActivityImageUpload.log
                    .error("Product ID must be defined for this activity.");
            activity.finish();
            return;
        } else {
            variantSku = activity.getIntent()
                    .getStringExtra("PRODUCT_VARIANT_SKU");
            if (!optionsSkipped && StringUtils.isEmpty(variantSku)) {
                ActivityImageUpload.log
                        .error("Product variant SKU must be defined.");
                activity.finish();
                return;
            }
            activity.lifecycleHelper = new ImageUploadLifecycleHelper(this, activity);
            ApiRequests.getProducts(activity.lifecycleHelper, activity,
                    new ImageUploadProductCallback(this));
            ApiRequests.getProductVariants(productId, activity.lifecycleHelper, activity,
                    new ImageUploadVariantsCallback(this));
            activity.lifecycleHelper.start();
            activity.hideLoadingDialog();
            return;
        }
    }

    ImageUploadLoadRunnable(ActivityImageUpload activity) {
        super();
        this.activity = activity;
    }
}
