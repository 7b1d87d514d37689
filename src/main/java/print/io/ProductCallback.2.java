package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.ResponseCallback;

/**
 * Picks the product matching the requested id out of the full product list; stays null if none
 * matches.
 */
class ProductCallback extends ResponseCallback<ProductsResponse> {
  final ProductLoadRunnable parent;

  ProductCallback(ProductLoadRunnable parent) {
    this.parent = parent;
  }

  @Override
  public void onResponse(ProductsResponse response) {
    parent.activity.product = Product.findById(response.getProducts(), parent.productId);
  }
}
