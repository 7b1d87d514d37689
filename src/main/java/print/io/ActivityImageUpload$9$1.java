package print.io;

import unnamed.AppUtils;
import unnamed.DialogFactory;
import unnamed.LifecycleHelper;

/**
 * Completion handler for the image-upload data load. It needs the product, the variant and
 * non-empty build options, or it shows an error.
 */
class ActivityImageUpload$9$1 extends LifecycleHelper {
    final ActivityImageUpload$9 this$1;

    @Override
    public void onCancel()
    {
        this$1.this$0.finish();
    }

    @Override
    public void onComplete()
    {
        if(this$1.this$0.product == null || this$1.this$0.productVariant == null || AppUtils.isEmpty(this$1.this$0.buildOptions))
        {
            DialogFactory.showErrorDialog(this$1.this$0);
            ActivityImageUpload.log.error("Something was not fetched by batch API call.");
        } else
        {
            ActivityImageUpload.log.info("Data fetched successfully.");
            // Marks the loaded variant for reuse before the screen refresh runs.
            this$1.this$0.reuseVariant = true;
            this$1.this$0.toggleFlickr();
        }
    }

    ActivityImageUpload$9$1(ActivityImageUpload$9 outer, ActivitySideMenu activity)
    {
        super(activity);
        this$1 = outer;
    }
}
