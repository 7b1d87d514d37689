/*
 * Picks the variant by the loader's SKU, or the first variant when no SKU was given. It then
 * requests build info for that variant on the same lifecycleTask, and StickerOptionsCallback
 * stores the result. An empty list, or a SKU with no match, means no build-info request is made.
 */
package print.io;

import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;

import unnamed.DialogApiCallback;
import unnamed.ApiRequests;
import unnamed.StringUtils;

class StickerVariantCallback extends DialogApiCallback<ProductVariantsResponse> {

  final StickerDataLoader loader;

  StickerVariantCallback(StickerDataLoader loader) {
    this.loader = loader;
  }

  @Override
  public void onResponse(ProductVariantsResponse response) {
    if (!response.getProductVariants().isEmpty()) {
      if (StringUtils.isNotEmpty(loader.sku)) {
        loader.activity.productVariant = ProductVariant.findBySku(response.getProductVariants(), loader.sku);
      } else {
        loader.activity.productVariant = response.getProductVariants().get(0);
      }

      if (loader.activity.productVariant != null) {
        ApiRequests.fetchBuildInfo(loader.activity.productVariant.getSku(),
            loader.activity.lifecycleTask, loader.activity, new StickerOptionsCallback(this));
      }
    }
  }
}
