package print.io;

import print.io.beans.response.ProductVariantsResponse;

import unnamed.ApiCallback;

class ProductVariantCallback extends ApiCallback<ProductVariantsResponse> {
  
  final StepsDataLoader loader;

  ProductVariantCallback(StepsDataLoader loader) {
    this.loader = loader;
  }

  @Override
  public void onSuccess(ProductVariantsResponse response) {
    // Variants and options come from one response and are always replaced together.
    loader.activity.variants = response.getProductVariants();
    loader.activity.options = response.getProductOptions();
  }
}
