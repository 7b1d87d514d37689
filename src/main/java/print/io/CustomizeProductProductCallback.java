/*
 * Picks the product whose ID matches the runnable's productId out of the products response and
 * stores it on the activity, where onComplete checks that it is set.
 */
package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.DialogApiCallback;

class CustomizeProductProductCallback extends DialogApiCallback<ProductsResponse> {
    final CustomizeProductLoadRunnable parent;

    CustomizeProductProductCallback(CustomizeProductLoadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(ProductsResponse response) {
        parent.activity.product = Product.findById(response.getProducts(), parent.productId);
    }
}
