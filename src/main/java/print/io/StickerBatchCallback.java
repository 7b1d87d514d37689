/*
 * Ends the sticker batch. A missing product or variant, or empty build options, shows a load
 * error. Otherwise it sets intentPending and calls showDesign on ActivityStickerBook. A batch
 * error closes the activity.
 */
package print.io;

import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;

class StickerBatchCallback extends LifecycleHelper {

  final StickerDataLoader loader;

  StickerBatchCallback(StickerDataLoader loader, ActivitySideMenu activity) {
    super(activity);
    this.loader = loader;
  }

  @Override
  public void onComplete() {
    if (loader.activity.product == null || loader.activity.productVariant == null
        || AppUtils.isEmpty(loader.activity.productBuildOptions)) {
      DialogFactory.showLoadErrorDialog(loader.activity);
      ActivityStickerBook.log.error("Something was not fetched by batch API call.");
    } else {
      ActivityStickerBook.log.info("Data fetched successfully.");
      loader.activity.intentPending = true;
      loader.activity.showDesign();
    }
  }

  @Override
  public void onError() {
    loader.activity.finish();
  }
}
