package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.BaseNetworkFragment;

/**
 * Stores the build options of the chosen variant; this is the last request in the chain.
 */
class ActivityCustomizeProduct$7$3$1 extends BaseNetworkFragment<ProductBuildInfoResponse> {
    final ActivityCustomizeProduct$7$3 parent;

    ActivityCustomizeProduct$7$3$1(ActivityCustomizeProduct$7$3 parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(ProductBuildInfoResponse response) {
        parent.parent.activity.options = response.getOptions();
    }
}
