package print.io;

import unnamed.ApiRequests;
import unnamed.StringUtils;

/**
 * Background load for the image-upload screen. It checks the intent extras, then fetches products,
 * variants and build info under one lifecycle helper.
 */
class ActivityImageUpload$9 implements Runnable {
    int productId;
    String variantSku;
    final ActivityImageUpload this$0;

    @Override
    public void run() {
        this$0.showLoadingDialog();
        // Cancels any earlier load so two loads never write the same fields.
        if (this$0.lifecycleHelper != null)
            this$0.lifecycleHelper.cancel();
        this$0.waitForLocaleLoad();
        boolean optionsSkipped = this$0.getIntent()
                .getBooleanExtra("PRODUCT_OPTIONS_SKIPPED", false);
        productId = this$0.getIntent().getIntExtra("PRODUCT_ID", -1);
        // A missing PRODUCT_ID (-1) closes the screen.
        if (productId == -1) {
            ActivityImageUpload.log
                    .error("Product ID must be defined for this activity.");
            this$0.finish();
            return;
        } else {
            variantSku = this$0.getIntent()
                    .getStringExtra("PRODUCT_VARIANT_SKU");
            // A SKU is required unless product options were skipped.
            if (!optionsSkipped && StringUtils.isEmpty(variantSku)) {
                ActivityImageUpload.log
                        .error("Product variant SKU must be defined.");
                this$0.finish();
                return;
            }
            this$0.lifecycleHelper = new ActivityImageUpload$9$1(this, this$0);
            ApiRequests.getProducts(this$0.lifecycleHelper, this$0,
                    new ActivityImageUpload$9$2(this));
            ApiRequests.getProductVariants(productId, this$0.lifecycleHelper, this$0,
                    new ActivityImageUpload$9$3(this));
            this$0.lifecycleHelper.start();
            this$0.hideLoadingDialog();
            return;
        }
    }

    ActivityImageUpload$9(ActivityImageUpload activity) {
        super();
        this$0 = activity;
    }
}
