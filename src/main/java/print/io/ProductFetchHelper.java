/*
 * Completes the batch fetch started by ProductLoader. onComplete requires product, selected
 * variant, a non-empty variant list and non-empty build options; it then marks the activity loaded
 * and shows the data. If any is missing, it shows a dialog and logs an error. onError closes the
 * activity.
 */
package print.io;

import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;

class ProductFetchHelper extends LifecycleHelper {
    final ProductLoader loader;

    ProductFetchHelper(final ProductLoader loader, final ActivitySideMenu activity) {
        super(activity);
        this.loader = loader;
    }

    @Override
    public void onComplete() {
        if (loader.activity.product != null &&
                loader.activity.selectedVariant != null &&
                !AppUtils.isEmpty(loader.activity.variants) &&
                !AppUtils.isEmpty(loader.activity.buildOptions)) {
            ActivityCanvasWrapsNext.log.info("Data fetched successfully.");
            loader.activity.dataLoaded = true;
            loader.activity.showProductData();
        } else {
            DialogFactory.showDialog(loader.activity);
            ActivityCanvasWrapsNext.log.error("Something was not fetched by batch API call.");
        }
    }

    @Override
    public void onError() {
        loader.activity.finish();
    }
}
