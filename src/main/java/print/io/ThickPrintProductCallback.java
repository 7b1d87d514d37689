/*
 * Picks the product whose id matches the runnable's productId out of the full products list and
 * stores it on the activity, where the lifecycle helper checks it.
 */
package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.DialogApiCallback;

class ThickPrintProductCallback extends DialogApiCallback<ProductsResponse> {
  final ThickPrintLoadRunnable parent;

  ThickPrintProductCallback(ThickPrintLoadRunnable parent) {
    this.parent = parent;
  }

  @Override
  public void onResponse(ProductsResponse response) {
    parent.activity.product = Product.findById(response.getProducts(), parent.productId);
  }
}
