/*
 * Starts the data load for ActivityStickerBook. It cancels any earlier lifecycleTask, waits for
 * the locale, and checks the intent. It then queues the product and variant requests on a new
 * StickerBatchCallback.
 */
package print.io;

import unnamed.ApiRequests;
import unnamed.StringUtils;

class StickerDataLoader implements Runnable {

  final ActivityStickerBook activity;
  int productId;
  String sku;

  StickerDataLoader(ActivityStickerBook activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.showLoadingDialog();

    if (activity.lifecycleTask != null) {
      activity.lifecycleTask.cancel();
    }

    activity.waitForLocaleLoad();

    // With options skipped, a missing SKU is allowed and StickerVariantCallback falls back to the
    // first variant.
    final boolean optionSkipped =
        activity.getIntent().getBooleanExtra("PRODUCT_OPTIONS_SKIPPED", false);

    productId = activity.getIntent().getIntExtra("PRODUCT_ID", -1);
    if (productId == -1) {
      ActivityStickerBook.log.error("Product ID must be defined for this activity.");
      activity.finish();
      return;
    }

    sku = activity.getIntent().getStringExtra("PRODUCT_VARIANT_SKU");
    if (!optionSkipped && StringUtils.isEmpty(sku)) {
      ActivityStickerBook.log.error("Product variant SKU must be defined.");
      activity.finish();
      return;
    }

    // Assigned before the requests are queued because StickerVariantCallback chains its build-info
    // request onto activity.lifecycleTask.
    activity.lifecycleTask = new StickerBatchCallback(this, activity);
    ApiRequests.getProducts(activity.lifecycleTask, activity, new StickerProductCallback(this));
    ApiRequests.getProductVariants(productId, activity.lifecycleTask, activity, new StickerVariantCallback(this));
    activity.lifecycleTask.start();

    activity.hideLoadingDialog();
  }
}
