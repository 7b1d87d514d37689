package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.ApiCallback;

class StickerOptionsCallback extends ApiCallback<ProductBuildInfoResponse> {

  final StickerVariantCallback variantCallback;

  StickerOptionsCallback(StickerVariantCallback variantCallback) {
    this.variantCallback = variantCallback;
  }

  @Override
  public void onSuccess(ProductBuildInfoResponse response) {
    // Stores the build options that the batch callback checks for emptiness.
    variantCallback.loader.activity.productBuildOptions = response.getOptions();
  }
}
