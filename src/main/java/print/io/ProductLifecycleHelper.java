/*
 * Finishes the stickerbook fetch. On completion it checks the fields the request callbacks filled
 * on the activity, then either shows an error or marks the data loaded and builds the screen. On
 * cancel it closes the activity.
 */
package print.io;

import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;

class ProductLifecycleHelper extends LifecycleHelper {
  final ProductLoadRunnable parent;

  ProductLifecycleHelper(ProductLoadRunnable parent, ActivitySideMenu activity) {
    super(activity);
    this.parent = parent;
  }

  @Override
  public void onComplete() {
    // Missing data shows an error and leaves dataLoaded false, so the next resume fetches again.
    if (parent.activity.product == null || AppUtils.isEmpty(parent.activity.productVariants)) {
      DialogFactory.showErrorDialog(parent.activity);
      ActivityStickerbooksType.LOG.error("Something was not fetched by batch API call.");
      return;
    }
    ActivityStickerbooksType.LOG.info("Data fetched successfully.");
    parent.activity.dataLoaded = true;
    parent.activity.onDataLoaded();
  }

  @Override
  public void onCancel() {
    parent.activity.finish();
  }
}
