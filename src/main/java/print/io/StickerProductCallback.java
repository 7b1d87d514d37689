/*
 * Sets ActivityStickerBook's product to the listed product whose id matches the loader's
 * productId, which is read from the intent before this request.
 */
package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.DialogApiCallback;

class StickerProductCallback extends DialogApiCallback<ProductsResponse> {

  final StickerDataLoader loader;

  StickerProductCallback(StickerDataLoader loader) {
    this.loader = loader;
  }

  @Override
  public void onResponse(ProductsResponse response) {
    loader.activity.product = Product.findById(response.getProducts(), loader.productId);
  }
}
