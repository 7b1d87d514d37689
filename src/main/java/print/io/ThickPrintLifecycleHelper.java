/*
 * Finishes the thick print grid fetch. Once complete, a missing product or an empty variant list
 * shows an error and leaves dataLoaded false, so the next resume tries again; otherwise it sets
 * dataLoaded and calls onDataLoaded. Cancelling closes the activity.
 */
package print.io;

import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;

class ThickPrintLifecycleHelper extends LifecycleHelper {
  final ThickPrintLoadRunnable parent;

  ThickPrintLifecycleHelper(ThickPrintLoadRunnable parent, ActivitySideMenu activity) {
    super(activity);
    this.parent = parent;
  }

  @Override
  public void onComplete() {
    if (parent.activity.product == null || AppUtils.isEmpty(parent.activity.productVariants)) {
      DialogFactory.showErrorDialog(parent.activity);
      ActivityThickPrintGrid.LOG.error("Something was not fetched by batch API call.");
      return;
    }
    ActivityThickPrintGrid.LOG.info("Data fetched successfully.");
    parent.activity.dataLoaded = true;
    parent.activity.onDataLoaded();
  }

  @Override
  public void onCancel() {
    parent.activity.finish();
  }
}
