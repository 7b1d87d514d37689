/*
 * Starts the thick print grid's fetch on a background thread. It cancels any previous helper,
 * waits for the locale, reads PRODUCT_ID from the intent, and registers product and variant
 * requests on one new ThickPrintLifecycleHelper before starting it.
 */
package print.io;

import unnamed.ApiRequests;

class ThickPrintLoadRunnable implements Runnable {
  final ActivityThickPrintGrid activity;
  int productId;

  ThickPrintLoadRunnable(ActivityThickPrintGrid parent) {
    this.activity = parent;
  }

  @Override
  public void run() {
    activity.showLoadingDialog();
    if (activity.fetchTask != null) {
      activity.fetchTask.cancel();
    }
    activity.waitForLocaleLoad();
    productId = activity.getIntent().getIntExtra("PRODUCT_ID", -1);
    // The extra defaults to -1 when absent; a missing PRODUCT_ID closes the activity instead of
    // fetching.
    if (productId == -1) {
      ActivityThickPrintGrid.LOG.error("Product ID must be defined for this activity.");
      activity.finish();
      return;
    }
    activity.fetchTask = new ThickPrintLifecycleHelper(this, activity);
    ApiRequests.getProducts(activity.fetchTask, activity, new ThickPrintProductCallback(this));
    ApiRequests.getProductVariants(productId, activity.fetchTask, activity, new ThickPrintVariantsCallback(this));
    activity.fetchTask.start();
    activity.hideLoadingDialog();
  }
}
