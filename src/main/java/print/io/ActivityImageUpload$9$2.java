package print.io;

import print.io.beans.Product;
import print.io.beans.response.ProductsResponse;

import unnamed.BaseNetworkFragment;

/**
 * Picks the requested product out of the full product list; the product is null when the id is not
 * found.
 */
class ActivityImageUpload$9$2 extends BaseNetworkFragment<ProductsResponse> {
    final ActivityImageUpload$9 this$1;

    @Override
    public void onResponse(ProductsResponse productsResponse) {
        this$1.this$0.product = Product.findById(productsResponse.getProducts(), this$1.productId);
    }

    ActivityImageUpload$9$2(ActivityImageUpload$9 outer) {
        super();
        this$1 = outer;
    }
}
