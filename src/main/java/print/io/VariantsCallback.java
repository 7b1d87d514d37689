/*
 * Stores the variant list on the activity and selects the variant whose SKU matches the intent's.
 * When one is found, it registers a build-info request on the same fetchTask, handled by
 * BuildInfoCallback. If no SKU matches, selectedVariant stays null and ProductFetchHelper reports
 * failure.
 */
package print.io;

import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;

import unnamed.DialogApiCallback;
import unnamed.ApiRequests;

class VariantsCallback extends DialogApiCallback<ProductVariantsResponse> {
    final ProductLoader loader;

    VariantsCallback(final ProductLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void onResponse(final ProductVariantsResponse response) {
        loader.activity.variants = response.getProductVariants();
        loader.activity.selectedVariant = ProductVariant.findBySku(response.getProductVariants(), loader.variantSku);
        if (loader.activity.selectedVariant != null) {
            // load build options
            ApiRequests.fetchBuildInfo(loader.activity.selectedVariant.getSku(),
                    loader.activity.fetchTask,
                    loader.activity,
                    new BuildInfoCallback(this));
        }
    }
}
