/*
 * Finds, in the fetched product list, the product whose id the load runnable read from the intent,
 * and stores it on the activity for ImageUploadLifecycleHelper to check.
 */
package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.DialogApiCallback;

class ImageUploadProductCallback extends DialogApiCallback<ProductsResponse> {
    final ImageUploadLoadRunnable parent;

    @Override
    public void onResponse(ProductsResponse productsResponse) {
        parent.activity.product = Product.findById(productsResponse.getProducts(), parent.productId);
    }

    ImageUploadProductCallback(ImageUploadLoadRunnable outer) {
        super();
        parent = outer;
    }
}
