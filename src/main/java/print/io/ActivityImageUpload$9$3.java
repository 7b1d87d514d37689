package print.io;

import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiRequests;
import unnamed.BaseNetworkFragment;
import unnamed.StringUtils;

class ActivityImageUpload$9$3 extends BaseNetworkFragment<ProductVariantsResponse> {
    final ActivityImageUpload$9 this$1;

    /**
     * An empty variant list leaves productVariant unset, so the completion check reports an error.
     */
    @Override
    public void onResponse(ProductVariantsResponse productVariantsResponse) {
        if (!productVariantsResponse.getProductVariants().isEmpty()) {
            // With a SKU the matching variant is used, which may be null. Without one, as when
            // options were skipped, the first variant is used.
            if (StringUtils.isNotEmpty(this$1.variantSku))
                this$1.this$0.productVariant = ProductVariant.findBySku(
                        productVariantsResponse.getProductVariants(), this$1.variantSku);
            else
                this$1.this$0.productVariant = (ProductVariant) productVariantsResponse
                        .getProductVariants().get(0);
            // Build info is fetched only once a variant exists. It runs under the same lifecycle
            // helper, so completion waits for it.
            if (this$1.this$0.productVariant != null)
                ApiRequests.fetchBuildInfo(this$1.this$0.productVariant.getSku(), this$1.this$0.lifecycleHelper, this$1.this$0, new ActivityImageUpload$9$3$1(this));
        }
    }

    ActivityImageUpload$9$3(ActivityImageUpload$9 outer) {
        super();
        this$1 = outer;
    }
}
