package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.DialogApiCallback;

/**
 * Stores the build options for the chosen variant. An empty result fails the check in
 * ImageUploadLifecycleHelper.
 */
class ImageUploadBuildInfoCallback extends DialogApiCallback<ProductBuildInfoResponse> {
    /**
     * Reaches the activity through the variants callback and its runnable.
     */
    final ImageUploadVariantsCallback parent;

    @Override
    public void onResponse(ProductBuildInfoResponse productBuildInfoResponse)
    {
        // Replaces any options stored by an earlier load.
        parent.parent.activity.buildOptions = productBuildInfoResponse.getOptions();
    }

    ImageUploadBuildInfoCallback(ImageUploadVariantsCallback outer)
    {
        super();
        parent = outer;
    }
}
