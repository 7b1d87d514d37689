/*
 * Copies the build options from a build-info response onto the activity, reaching it through the
 * variants callback's loader.
 */
package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.DialogApiCallback;

class BuildInfoCallback extends DialogApiCallback<ProductBuildInfoResponse> {
    final VariantsCallback variantsCallback;

    BuildInfoCallback(final VariantsCallback variantsCallback) {
        super();
        this.variantsCallback = variantsCallback;
    }

    @Override
    public void onResponse(final ProductBuildInfoResponse response) {
        variantsCallback.loader.activity.buildOptions = response.getOptions();
    }
}
