package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.DialogApiCallback;

/**
 * Picks the product matching the requested id out of the full product list; stays null if none
 * matches. Serves StepsDataLoader (loader) and ProductLoadRunnable (parent).
 */
class ProductCallback extends DialogApiCallback<ProductsResponse> {

  final StepsDataLoader loader;
  final ProductLoadRunnable parent;

  ProductCallback(StepsDataLoader loader) {
    this.loader = loader;
    this.parent = null;
  }

  ProductCallback(ProductLoadRunnable parent) {
    this.loader = null;
    this.parent = parent;
  }

  @Override
  public void onResponse(ProductsResponse response) {
    // Keeps only the product whose id matches the intent, or null if it is absent from the list.
    if (loader != null) {
      loader.activity.product = Product.findById(response.getProducts(), loader.productId);
    } else {
      parent.activity.product = Product.findById(response.getProducts(), parent.productId);
    }
  }
}
