/*
 * Handles the product-variants response. It stores the variant list, then chooses the variant
 * whose SKU matches the intent's SKU, or the first variant when no SKU was given. For a chosen
 * variant, it adds a build-info request to the same lifecycle helper.
 */
package print.io;

import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiRequests;
import unnamed.DialogApiCallback;
import unnamed.StringUtils;

class CustomizeProductVariantsCallback
        extends DialogApiCallback<ProductVariantsResponse> {
    final CustomizeProductLoadRunnable parent;

    CustomizeProductVariantsCallback(CustomizeProductLoadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(ProductVariantsResponse response) {
        // An empty list leaves variants, variant and options unset, so onComplete shows the error
        // dialog.
        if (!response.getProductVariants().isEmpty()) {
            parent.activity.variants = response.getProductVariants();
            if (StringUtils.isNotEmpty(parent.variantSku)) {
                parent.activity.variant = ProductVariant.findBySku(response.getProductVariants(), parent.variantSku);
            } else {
                parent.activity.variant = response.getProductVariants().get(0);
            }

            // When no variant has the SKU, no build-info request is made and options stay empty.
            if (parent.activity.variant != null) {
                ApiRequests.fetchBuildInfo(parent.activity.variant.getSku(), parent.activity.lifecycleHelper, parent.activity, new CustomizeProductBuildInfoCallback(this));
            }
        }
    }
}
