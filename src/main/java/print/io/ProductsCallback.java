/*
 * Stores on the activity the product whose id equals the loader's productId; if none matches, the
 * null product makes ProductFetchHelper report a failed load.
 */
package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.DialogApiCallback;

class ProductsCallback extends DialogApiCallback<ProductsResponse> {
    final ProductLoader loader;

    ProductsCallback(final ProductLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void onResponse(final ProductsResponse response) {
        loader.activity.product = Product.findById(response.getProducts(), loader.productId);
    }
}
