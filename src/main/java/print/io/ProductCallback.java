package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.ApiCallback;

class ProductCallback extends ApiCallback<ProductsResponse> {

  final StepsDataLoader loader;

  ProductCallback(StepsDataLoader loader) {
    this.loader = loader;
  }

  @Override
  public void onSuccess(ProductsResponse response) {
    // Keeps only the product whose id matches the intent, or null if it is absent from the list.
    loader.activity.product = Product.findById(response.getProducts(), loader.productId);
  }
}
