/*
 * Stores the variant list fetched for the product on the thick print grid activity, where the
 * helper requires it to be non-empty and onDataLoaded sorts it.
 */
package print.io;

import print.io.beans.response.ProductVariantsResponse;

import unnamed.DialogApiCallback;

class ThickPrintVariantsCallback extends DialogApiCallback<ProductVariantsResponse> {
  final ThickPrintLoadRunnable parent;

  ThickPrintVariantsCallback(ThickPrintLoadRunnable parent) {
    this.parent = parent;
  }

  @Override
  public void onResponse(ProductVariantsResponse response) {
    parent.activity.productVariants = response.getProductVariants();
  }
}
