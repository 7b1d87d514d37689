/*
 * Copies the variant list and the product option list from the response into the
 * ActivityStepsListView fields that showOptions and populateSizes read.
 */
package print.io;

import print.io.beans.response.ProductVariantsResponse;

import unnamed.DialogApiCallback;

class ProductVariantCallback extends DialogApiCallback<ProductVariantsResponse> {
  
  final StepsDataLoader loader;

  ProductVariantCallback(StepsDataLoader loader) {
    this.loader = loader;
  }

  @Override
  public void onResponse(ProductVariantsResponse response) {
    loader.activity.variants = response.getProductVariants();
    loader.activity.options = response.getProductOptions();
  }
}
