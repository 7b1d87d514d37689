/*
 * Starts the data load for ActivityStepsListView. It cancels any earlier batch, waits for the
 * locale, and reads PRODUCT_ID, finishing the activity when that extra is missing. It then queues
 * the product and variant requests on one StepsBatchCallback and starts it.
 */
package print.io;

import unnamed.ApiRequests;

class StepsDataLoader implements Runnable {

  final ActivityStepsListView activity;
  int productId;

  StepsDataLoader(ActivityStepsListView activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.showLoadingDialog();

    if (activity.batchCall != null) {
      activity.batchCall.cancel();
    }

    activity.waitForLocaleLoad();

    // Kept in a field because ProductCallback reads it to pick the product.
    productId = activity.getIntent().getIntExtra("PRODUCT_ID", -1);
    if (productId == -1) {
      ActivityStepsListView.LOG.error("Product ID must be defined for this activity.");
      activity.finish();
      return;
    }

    activity.batchCall = new StepsBatchCallback(this, activity);
    ApiRequests.getProducts(activity.batchCall, activity, new ProductCallback(this));
    ApiRequests.getProductVariants(productId, activity.batchCall, activity, new ProductVariantCallback(this));
    activity.batchCall.start();

    activity.hideLoadingDialog();
  }
}
