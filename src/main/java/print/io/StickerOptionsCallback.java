/*
 * Stores the build options from the response on ActivityStickerBook; StickerBatchCallback reports
 * a load error when AppUtils.isEmpty finds them empty.
 */
package print.io;

import print.io.beans.response.ProductBuildInfoResponse;

import unnamed.DialogApiCallback;

class StickerOptionsCallback extends DialogApiCallback<ProductBuildInfoResponse> {

  final StickerVariantCallback variantCallback;

  StickerOptionsCallback(StickerVariantCallback variantCallback) {
    this.variantCallback = variantCallback;
  }

  @Override
  public void onResponse(ProductBuildInfoResponse response) {
    variantCallback.loader.activity.productBuildOptions = response.getOptions();
  }
}
