package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.BaseNetworkFragment;

/**
 * Stores the build options for the chosen variant. An empty result fails the check in
 * ActivityImageUpload$9$1.
 */
class ActivityImageUpload$9$3$1 extends BaseNetworkFragment<ProductBuildInfoResponse> {
    final ActivityImageUpload$9$3 this$2;

    @Override
    public void onResponse(ProductBuildInfoResponse productBuildInfoResponse)
    {
        this$2.this$1.this$0.buildOptions = productBuildInfoResponse.getOptions();
    }

    ActivityImageUpload$9$3$1(ActivityImageUpload$9$3 outer)
    {
        super();
        this$2 = outer;
    }
}
