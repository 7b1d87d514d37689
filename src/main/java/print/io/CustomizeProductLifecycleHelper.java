/*
 * Runs after the customize-product batch and checks that the product, the variant, the variant
 * list and the options were all filled by the callbacks. If so, it builds the product views; if
 * not, it shows an error dialog; on error, it closes the activity.
 */
package print.io;

import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;

class CustomizeProductLifecycleHelper extends LifecycleHelper {
    final CustomizeProductLoadRunnable parent;

    CustomizeProductLifecycleHelper(CustomizeProductLoadRunnable parent, ActivitySideMenu activity) {
        super(activity);
        this.parent = parent;
    }

    @Override
    public void onComplete() {
        // Options are set only by the build-info request that the variants callback adds, so a
        // missing variant also leaves them empty.
        if (parent.activity.product == null
                || parent.activity.variant == null
                || AppUtils.isEmpty(parent.activity.variants)
                || AppUtils.isEmpty(parent.activity.options)) {
            DialogFactory.showErrorDialog(parent.activity);
            ActivityCustomizeProduct.logger.warn("Something was not fetched by batch API call.");
            return;
        }

        ActivityCustomizeProduct.logger.info("Data fetched successfully.");
        parent.activity.setupProductViews();
    }

    @Override
    public void onError() {
        parent.activity.finish();
    }
}
