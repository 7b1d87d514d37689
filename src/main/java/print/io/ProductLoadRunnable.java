/*
 * Starts the stickerbook screen's data fetch on a background thread. It waits for the locale,
 * reads PRODUCT_ID from the activity's intent, and registers a products request and a variants
 * request on one new ProductLifecycleHelper before starting it. The callbacks write into the
 * activity, and the helper's onComplete checks both results.
 */
package print.io;

import unnamed.ApiRequests;

class ProductLoadRunnable implements Runnable {
  final ActivityStickerbooksType activity;
  int productId;

  ProductLoadRunnable(ActivityStickerbooksType parent) {
    this.activity = parent;
  }

  @Override
  public void run() {
    activity.showLoadingDialog();
    if (activity.fetchTask != null) {
      // An earlier fetch is cancelled before a new helper replaces it below.
      activity.fetchTask.cancel();
    }
    activity.waitForLocaleLoad();
    // A pause during the wait found no fetch to cancel, so the fetch waits for the next resume.
    if (!activity.isRunning()) {
      activity.hideLoadingDialog();
      return;
    }
    productId = activity.getIntent().getIntExtra("PRODUCT_ID", -1);
    // The extra defaults to -1 when absent; without an id the activity cannot load, so it is
    // closed.
    if (productId == -1) {
      ActivityStickerbooksType.LOG.error("Product ID must be defined for this activity.");
      activity.finish();
      return;
    }
    activity.fetchTask = new ProductLifecycleHelper(this, activity);
    ApiRequests.getProducts(activity.fetchTask, activity, new ProductCallback(this));
    ApiRequests.getProductVariants(productId, activity.fetchTask, activity, new ProductVariantsCallback(this));
    activity.fetchTask.start();
    activity.hideLoadingDialog();
  }
}
