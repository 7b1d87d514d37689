/*
 * Stores the build options from a product build-info response on the customize activity, reaching
 * it through the variants callback and then its load runnable.
 */
package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.DialogApiCallback;

class CustomizeProductBuildInfoCallback extends DialogApiCallback<ProductBuildInfoResponse> {
    final CustomizeProductVariantsCallback parent;

    CustomizeProductBuildInfoCallback(CustomizeProductVariantsCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(ProductBuildInfoResponse response) {
        parent.parent.activity.options = response.getOptions();
    }
}
