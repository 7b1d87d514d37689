/*
 * Ends the steps batch. When product is null, or variants or options are empty, it shows a load
 * error and leaves dataLoaded false. Otherwise it marks the data loaded and calls onDataLoaded to
 * build the option views. A batch error closes the activity.
 */
package print.io;

import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;

class StepsBatchCallback extends LifecycleHelper {

  final StepsDataLoader loader;

  StepsBatchCallback(StepsDataLoader loader, ActivitySideMenu activity) {
    super(activity);
    this.loader = loader;
  }

  @Override
  public void onComplete() {
    if (loader.activity.product == null || AppUtils.isEmpty(loader.activity.variants)
        || AppUtils.isEmpty(loader.activity.options)) {
      DialogFactory.showLoadErrorDialog(loader.activity);
      ActivityStepsListView.LOG.error("Something was not fetched by batch API call.");
    } else {
      ActivityStepsListView.LOG.info("Data fetched successfully.");
      loader.activity.dataLoaded = true;
      loader.activity.onDataLoaded();
    }
  }

  @Override
  public void onError() {
    loader.activity.finish();
  }
}
