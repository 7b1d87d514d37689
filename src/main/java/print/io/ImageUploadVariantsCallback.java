/*
 * Chooses the product variant for the upload screen from the fetched variants and, once one is
 * chosen, requests its build info on the same lifecycle helper.
 */
package print.io;

import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiRequests;
import unnamed.DialogApiCallback;
import unnamed.StringUtils;

class ImageUploadVariantsCallback extends DialogApiCallback<ProductVariantsResponse> {
    final ImageUploadLoadRunnable parent;

    @Override
    public void onResponse(ProductVariantsResponse productVariantsResponse) {
        // With no variants nothing is set here and no build info is requested.
        if (!productVariantsResponse.getProductVariants().isEmpty()) {
            // A SKU from the intent selects the variant by SKU; without one, as when options were
            // skipped, the first variant is used.
            if (StringUtils.isNotEmpty(parent.variantSku))
                parent.activity.productVariant = ProductVariant.findBySku(
                        productVariantsResponse.getProductVariants(), parent.variantSku);
            else
                parent.activity.productVariant = productVariantsResponse
                        .getProductVariants().get(0);
            // Guarded because the chosen variant can be null; build info is fetched only for a
            // non-null variant.
            if (parent.activity.productVariant != null)
                ApiRequests.fetchBuildInfo(parent.activity.productVariant.getSku(), parent.activity.lifecycleHelper, parent.activity, new ImageUploadBuildInfoCallback(this));
        }
    }

    ImageUploadVariantsCallback(ImageUploadLoadRunnable outer) {
        super();
        parent = outer;
    }
}
