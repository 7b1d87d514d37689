/*
 * Ends the image-upload load started by ImageUploadLoadRunnable. On completion it checks that the
 * product, the variant and the build options set by the three callbacks are all present, and
 * reports an error if any is absent. Otherwise it flags the variant for reuse and sets up the
 * product. Cancelling finishes the activity.
 */
package print.io;

import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;

class ImageUploadLifecycleHelper extends LifecycleHelper {
    final ImageUploadLoadRunnable parent;

    @Override
    public void onCancel()
    {
        parent.activity.finish();
    }

    @Override
    public void onComplete()
    {
        // buildOptions stays unset when no variant was chosen, because the build-info request is
        // only made for a chosen variant.
        if(parent.activity.product == null || parent.activity.productVariant == null || AppUtils.isEmpty(parent.activity.buildOptions))
        {
            DialogFactory.showErrorDialog(parent.activity);
            ActivityImageUpload.log.error("Something was not fetched by batch API call.");
        } else
        {
            ActivityImageUpload.log.info("Data fetched successfully.");
            parent.activity.reuseVariant = true;
            parent.activity.setupProduct();
        }
    }

    ImageUploadLifecycleHelper(ImageUploadLoadRunnable outer, ActivitySideMenu activity)
    {
        super(activity);
        parent = outer;
    }
}
