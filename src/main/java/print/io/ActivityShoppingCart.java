/*
 * Shows the cart, lets the user change quantities, delete or edit items, apply or remove a promo
 * coupon, and go on to checkout. Coupon state is split across three places: the shared config
 * holds the promo code and the applied flag, CartHolder holds the last price estimate, and the
 * cart holds the discount amount. applyCoupon turns the cart items into an Order, asks the server
 * for a price estimate and turns the reported savings into the cart discount. Item views call back
 * through the ItemListener methods, and any change that affects the price drops the discount and
 * reprices an applied coupon. onResume either renders the cart at once or, when CartHolder has a
 * load in progress, waits for it before rendering.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.Product;
import print.io.beans.cart.CartItem;
import print.io.beans.cart.ShoppingCart;
import print.io.beans.producttemplate.Layer;
import print.io.beans.producttemplate.LayerImageContainer;
import print.io.beans.producttemplate.Space;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.productvariants.Payment;
import print.io.beans.response.PriceEstimateResponse;
import print.io.beans.response.ProductsResponse;
import print.io.view.swipe.ShoppingCartItemView;

import unnamed.AnalyticsEvent;
import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.DialogApiCallback;
import unnamed.CartHolder;
import unnamed.CheckoutData;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.PriceFormatter;
import unnamed.ShoppingCartAdapter;
import unnamed.StatusBarUtils;
import unnamed.StringUtils;
import unnamed.ThumbnailFiles;
import unnamed.ApiRequests;

public class ActivityShoppingCart extends ActivitySideMenu implements ShoppingCartItemView.ItemListener {
    /**
     * Checked in onActivityResult, where an OK result from that request code closes the cart and
     * passes RESULT_OK up to this screen's caller.
     */
    private static final int REQUEST_CODE_CHOOSE_SHIPPING_ADDRESS = 49154;
    /**
     * Created on the first showCart call and reused after that, so later calls only swap in the
     * current cart.
     */
    private ShoppingCartAdapter cartAdapter;
    private ListView cartListView;
    private TextView promoCodeLabel;
    private EditText couponEditText;
    private TextView priceTextView;

    /**
     * Fetches the product list, finds the product of the item at position and picks an editor
     * screen by product id. Coasters are split by product type: type 1 opens the customize screen
     * and any other type opens the sticker book. The editor gets a clone of the item through
     * CartHolder.editingItem and the position through the extras. onResume clears editingItem when
     * the user comes back.
     */
    private void openItemEditor(final int position, final boolean preview) {
        ApiRequests.getProducts(this, new DialogApiCallback<ProductsResponse>() {
            @Override
            public void onResponse(final ProductsResponse response) {
                // The item is read inside the response, so it reflects the cart as it is when the
                // product list arrives.
                final CartItem item = getShoppingCart().getItems().get(position);
                int productId = item.getProductId();
                Product product = Product.findById(response.getProducts(), productId);
                // A product id missing from the server's list ends here with an alert, before any
                // editor is chosen.
                if (product == null) {
                    DialogFactory.showAlert(ActivityShoppingCart.this, getString(R.string.product_not_supported));
                    return;
                }
                Intent intent = null;
                if (AppUtils.isSupportedProduct(productId)) {
                    intent = new Intent(ActivityShoppingCart.this, ActivityCustomizeProduct.class);
                } else if (AppUtils.isPrintProduct(productId)) {
                    intent = new Intent(ActivityShoppingCart.this, ActivityStickerBook.class);
                } else if (productId == PublicConstants.ProductIds.COASTERS) {
                    if (item.getProductType() == 1) {
                        intent = new Intent(ActivityShoppingCart.this, ActivityCustomizeProduct.class);
                    } else {
                        intent = new Intent(ActivityShoppingCart.this, ActivityStickerBook.class);
                    }
                } else {
                    // An unsupported id leaves intent null, so the user sees only the toast and no
                    // screen starts.
                    Toast.makeText(getApplicationContext(), R.string.product_not_supported, Toast.LENGTH_SHORT).show();
                }
                if (intent != null) {
                    CartHolder.editingItem = item.clone();
                    intent.putExtra("CART_ITEM_POSITION", position);
                    // The three flags follow from preview. For example, preview=false gives
                    // EDIT=true, PREVIEW=false and BLOCK_AUTO_ARRANGE=true.
                    intent.putExtra("EDIT", !preview);
                    intent.putExtra("PREVIEW", preview);
                    intent.putExtra("BLOCK_AUTO_ARRANGE", !preview);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    /**
     * Binds the current cart to the list and rewrites the total. An empty cart hides the promo
     * row, the coupon entry and the checkout button, keeps the subtotal row visible and zeroes the
     * discount, so the total equals the plain subtotal. A non-empty cart leaves every row's
     * visibility as it was.
     */
    private void showCart() {
        ShoppingCart cart = getShoppingCart();
        if (cartAdapter == null) {
            cartAdapter = new ShoppingCartAdapter(this, this, cart, getSelectedCurrency());
            cartListView.setAdapter(cartAdapter);
        } else {
            cartAdapter.setCart(cart);
        }
        if (cart.getItems().isEmpty()) {
            findViewById(R.id.layout_subtotal).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_promo_code).setVisibility(View.GONE);
            findViewById(R.id.layout_coupon_entry).setVisibility(View.GONE);
            findViewById(R.id.button_checkout).setVisibility(View.GONE);
            cart.setDiscountAmount(0);
        }
        priceTextView.setText(PriceFormatter.format(getSelectedCurrency(), cart.getTotalWithDiscount()));
    }

    private void proceedToCheckout() {
        // Stores a snapshot of the current items in CartHolder for the shipping-address screen and
        // the screens after it.
        CartHolder.setCheckoutData(new CheckoutData(getShoppingCart().getItems(), getApplicationContext()));
        startActivity(new Intent(this, ActivityChooseShippingAddress.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Deletes the item's files on a background thread: the product image, plus the local thumbnail
     * of every image layer that has a container. The cart removal and the redraw run right away on
     * the calling thread without waiting for that work. The coupon is then handled in one of two
     * ways. An emptied cart drops it entirely. Otherwise an applied coupon is repriced silently,
     * because its savings depend on the remaining items.
     */
    private void removeCartItem(final CartItem item) {
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                File file = new File(item.getProductImage());
                if (file.exists()) {
                    file.delete();
                }
                for (final Space space : item.getCustomizeProduct().getSpaces()) {
                    for (Layer layer : space.getLayers()) {
                        if (layer.getType() == Layer.LayerType.IMAGE) {
                            final LayerImageContainer container = layer.getContainer();
                            if (container != null) {
                                String thumbnailUrl = container.photoData.getLocalThumbnailUrl();
                                if (thumbnailUrl != null) {
                                    ThumbnailFiles.deleteFile(thumbnailUrl);
                                }
                            }
                        }
                    }
                }
            }
        });
        getShoppingCart().removeItem(item);
        notifyCartChanged();
        showCart();
        if (getShoppingCart().getItems().isEmpty()) {
            // onClickRemoveCoupon ignores its argument, so which view is passed here does not
            // matter.
            onClickRemoveCoupon(promoCodeLabel);
        } else if (PIO.getConfig().isCouponApplied()) {
            applyCoupon(false);
        }
    }

    @Override
    public void setOutsideTouchListener(OnTouchListener listener) {
        // Installs the listener supplied by an item view on the view_outside view of this layout.
        findViewById(R.id.view_outside).setOnTouchListener(listener);
    }

    @Override
    public void confirmDelete(final CartItem item) {
        DialogFactory.showConfirmDialog(this, getString(R.string.delete_item_shopping_cart), new ConfirmDialog.Callback() {
            @Override
            public void onResult(boolean confirmation) {
                if (confirmation) {
                    removeCartItem(item);
                }
            }
        });
    }

    @Override
    public void onQuantityChanged(final CartItem item, int quantity, final ShoppingCartItemView.Callback callback) {
        if (quantity > 0) {
            // Setting the same quantity again, for example 2 to 2, keeps the current discount and
            // sends no reprice request.
            boolean bQuantityChanged = (item.getQuantity() != quantity);
            ShoppingCart cart = getShoppingCart();
            // When the quantity actually changed, the old discount is dropped first so the new
            // total never shows savings priced for the previous quantity, and an applied coupon is
            // priced again.
            if (bQuantityChanged) {
                cart.setDiscountAmount(0.0);
            }
            item.setQuantity(quantity);
            notifyCartChanged();
            // This total is shown before the reprice below answers, so it lacks the discount until
            // the response arrives.
            priceTextView.setText(PriceFormatter.format(getSelectedCurrency(), cart.getTotalWithDiscount()));
            if (PIO.getConfig().isCouponApplied() && bQuantityChanged) {
                applyCoupon(false);
            }
        } else if (quantity == 0) {
            DialogFactory.showConfirmDialog(this, getString(R.string.delete_item_shopping_cart), new ConfirmDialog.Callback() {
                @Override
                public void onResult(boolean confirmation) {
                    if (confirmation) {
                        removeCartItem(item);
                    } else {
                        callback.onCancel();
                    }
                }
            });
        }
    }

    /**
     * Clears the applied flag first, so an empty code, a JSON error or a rejected coupon all leave
     * the coupon marked as not applied. An empty code clears the estimate and the stored promo
     * code. Any other code is stored and sent in a price-estimate order. The argument only decides
     * whether the outcome is reported in a dialog, which keeps background reprices silent.
     */
    public void applyCoupon(final boolean bShowMessageWhenCouponNotApplied) {
        PIO.getConfig().setCouponApplied(false);
        String couponCode = couponEditText.getText().toString();

        if (StringUtils.isEmpty(couponCode)) {
            CartHolder.priceEstimate = null;
            PIO.getConfig().setPromoCode(null);
            if (bShowMessageWhenCouponNotApplied) {
                DialogFactory.showAlert(this, getString(R.string.enter_promo_code));
            }
            return;
        }

        PIO.getConfig().setPromoCode(couponCode);
        try {
            List<CartItem> items = getShoppingCart().getItems();
            ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();
            // Builds one OrderItem per cart item from its variant SKU and its quantity. Every item
            // gets the same metadata value of 1.
            for (CartItem item : items) {
                String code = item.getProductVariant().getSku();
                int quantity = item.getQuantity();
                int printMetadata = 1;
                orderItems.add(new OrderItem(quantity, code, printMetadata));
            }
            // The estimate request carries only the selected country code in the address and only
            // the selected currency code in the payment.
            JSONObject addressJson = new JSONObject();
            addressJson.put("CountryCode", getSelectedCountry().getCode());
            Address address = new Address(addressJson);
            JSONObject paymentJson = new JSONObject();
            paymentJson.put("CurrencyCode", getSelectedCurrency().getCode());
            Payment payment = new Payment(paymentJson);
            boolean useLegacySignature = false;
            JSONArray orderItemsJson = new JSONArray(orderItems);
            JSONObject orderJsonObject = new JSONObject();
            orderJsonObject.put("Items", orderItemsJson);
            Order order = new Order(address, null, orderItems, payment, "android", useLegacySignature, "", couponCode);

            ApiRequests.estimatePrice(order, this, new DialogApiCallback<PriceEstimateResponse>() {
                @Override
                public void onResponse(PriceEstimateResponse response) {
                    CartHolder.priceEstimate = response;
                    String message = null;
                    // The coupon counts as applied only when a response came back with no error
                    // and the server says the coupon was applied.
                    if (CartHolder.priceEstimate != null && !CartHolder.priceEstimate.isHadError() && CartHolder.priceEstimate.isHadCouponApply()) {
                        PIO.getConfig().setCouponApplied(true);
                        message = getString(R.string.coupon_applied, CartHolder.priceEstimate.getCouponSavings().getFormattedPrice());
                        // The numeric price drives the discount and the total, while the formatted
                        // price is used only in the texts.
                        getShoppingCart().setDiscountAmount(CartHolder.priceEstimate.getCouponSavings().getPrice());
                        // Savings of zero still mark the coupon applied, but the layout stays as
                        // it was.
                        if (getShoppingCart().getDiscountAmount() > 0) {
                            promoCodeLabel.setText(R.string.coupon_savings_short);
                            ((TextView) findViewById(R.id.textview_discount)).setText("-" + CartHolder.priceEstimate.getCouponSavings().getFormattedPrice());
                            findViewById(R.id.textview_discount).setVisibility(View.VISIBLE);
                            priceTextView.setText(PriceFormatter.format(getSelectedCurrency(), getShoppingCart().getTotalWithDiscount()));
                            findViewById(R.id.layout_promo_code).setVisibility(View.VISIBLE);
                            findViewById(R.id.layout_subtotal).setVisibility(View.VISIBLE);
                            findViewById(R.id.layout_coupon_entry).setVisibility(View.GONE);
                        }
                    } else {
                        ((TextView) findViewById(R.id.textview_discount)).setText("");
                        // Nothing stays shown for a coupon that did not apply.
                        findViewById(R.id.textview_discount).setVisibility(View.GONE);
                        findViewById(R.id.layout_promo_code).setVisibility(View.GONE);
                        findViewById(R.id.layout_subtotal).setVisibility(View.GONE);
                        findViewById(R.id.layout_coupon_entry).setVisibility(View.VISIBLE);
                        // A null response leaves message null.
                        if (CartHolder.priceEstimate != null) {
                            if (CartHolder.priceEstimate.isHadError()) {
                                message = getString(R.string.invalid_coupon);
                            } else if (!CartHolder.priceEstimate.isHadCouponApply()) {
                                message = getString(R.string.coupon_not_applied);
                            }
                        }
                        // These two calls leave the promo-code row and the subtotal visible with
                        // the entry field hidden. They also clear the typed code, the promo code,
                        // the applied flag, the estimate and the discount, so a rejected coupon
                        // leaves nothing behind.
                        onClickPromoCodeCancel(null);
                        onClickRemoveCoupon(null);
                    }
                    if (bShowMessageWhenCouponNotApplied) {
                        DialogFactory.showAlert(ActivityShoppingCart.this, message);
                    }
                }
            });
        } catch (JSONException e) {
            // A JSON failure only prints the stack trace. No request is sent, and the promo code
            // set above stays stored while the applied flag stays false.
            e.printStackTrace();
        }
    }

    public void openFeaturedProducts() {
        Intent intent = new Intent(this, ActivityFeaturedProducts.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing featured-products screen and drops the
        // screens above it. The cart then finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("CLOSE_SIDE_MENU", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onEdit(CartItem item) {
        // indexOf finds the item by equals and passes its position on to the editor.
        int index = getShoppingCart().getItems().indexOf(item);
        openItemEditor(index, false);
    }

    @Override
    public void onEditIfAllowed(CartItem item) {
        // The config can hide the edit button. This path honors that setting, while onEdit opens
        // the editor regardless.
        if (!PIO.getConfig().isEditButtonHiddenInShoppingCart()) {
            int index = getShoppingCart().getItems().indexOf(item);
            openItemEditor(index, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_SHIPPING_ADDRESS:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        CartHolder.priceEstimate = null;
        getShoppingCart().setDiscountAmount(0.0);
        if (PIO.getConfig().isCloseWidgetFromShoppingCart()) {
            exitHostApp();
            return;
        }
        if (getIntent().hasExtra("REFERRAL")) {
            try {
                // REFERRAL holds a fully qualified class name. Any failure to load or start that
                // class is swallowed, and the rules below are tried instead.
                Class<?> screenClass = Class.forName(getIntent().getStringExtra("REFERRAL"));
                Intent intent = new Intent(this, screenClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            } catch (Exception ignored) {
            }
        }
        if (PIO.getConfig().getJumpToScreen() == 1) {
            // Only bit 1 of the flags is tested. With flags 3, 3 & 1 = 1 opens featured products;
            // with flags 2, 2 & 1 = 0 takes the normal back.
            if ((PIO.getConfig().getJumpToScreenFlags() & 1) != 0) {
                openFeaturedProducts();
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        } else if (PIO.getConfig().getProductIdFromApp() != -1) {
            PIOActivity.startFirstScreen(this);
            finish();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    public void onClickAddMoreProducts(View view) {
        Analytics.getInstance(this)
                .track(new AnalyticsEvent("Shopping Cart",
                        "Shopping Cart - Add More Products", "Shopping Cart - Add More Products", 0L));
        openFeaturedProducts();
    }

    public void onClickApplyCoupon(View view) {
        // Hides the keyboard, then applies the coupon with the outcome shown in a dialog.
        AppUtils.hideKeyboard(this, couponEditText);
        applyCoupon(true);
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    public void onClickCheckout(View view) {
        // An empty cart gets a toast instead of the checkout flow.
        if (getShoppingCart().getItems().size() > 0) {
            proceedToCheckout();
        } else {
            Toast.makeText(getApplicationContext(), R.string.shopping_cart_empty, Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickPromoCode(View view) {
        // Swaps the promo row and the subtotal for the coupon entry field.
        findViewById(R.id.layout_promo_code).setVisibility(View.GONE);
        findViewById(R.id.layout_subtotal).setVisibility(View.GONE);
        findViewById(R.id.layout_coupon_entry).setVisibility(View.VISIBLE);
    }

    public void onClickPromoCodeCancel(View view) {
        // Reverses onClickPromoCode. The label shows the savings text only while the stored
        // estimate says a coupon was applied.
        findViewById(R.id.layout_promo_code).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_subtotal).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_coupon_entry).setVisibility(View.GONE);
        if (CartHolder.priceEstimate != null && CartHolder.priceEstimate.isHadCouponApply()) {
            promoCodeLabel.setText(R.string.coupon_savings_short);
            findViewById(R.id.textview_discount).setVisibility(View.VISIBLE);
        } else {
            promoCodeLabel.setText(R.string.promo_code);
            findViewById(R.id.textview_discount).setVisibility(View.GONE);
        }
        AppUtils.hideKeyboard(this, couponEditText);
    }

    /**
     * Resets every piece of coupon state in the config, CartHolder and the cart, then redraws the
     * total. It does not change which rows are visible.
     */
    public void onClickRemoveCoupon(View view) {
        couponEditText.setText("");
        PIO.getConfig().setPromoCode(null);
        PIO.getConfig().setCouponApplied(false);
        CartHolder.priceEstimate = null;
        getShoppingCart().setDiscountAmount(0.0);
        priceTextView.setText(PriceFormatter.format(getSelectedCurrency(), getShoppingCart().getTotalWithDiscount()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        cartListView = (ListView) findViewById(R.id.listview_shopping_cart);
        promoCodeLabel = (TextView) findViewById(R.id.textview_promo_code);
        couponEditText = (EditText) findViewById(R.id.edittext_coupon);
        priceTextView = (TextView) findViewById(R.id.textview_price);
        if (PIO.getConfig().isShownAddMoreProductsInShoppingCart()) {
            View footerView = inflater.inflate(R.layout.item_add_more_products, cartListView, false);
            if (!PIO.getConfig().isRemovePlusFromAddMoreProductsButton()) {
                TextView textView = (TextView) footerView.findViewById(R.id.textview_add_more_products);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_add_more_products, 0, 0, 0);
            }
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAddMoreProducts(view);
                }
            });
            cartListView.addFooterView(footerView);
        }
        // Restores the code saved in onPause or by applyCoupon, and silently reprices it when the
        // config says a coupon is applied.
        couponEditText.setText(PIO.getConfig().getPromoCode());
        if (PIO.getConfig().isCouponApplied()) {
            applyCoupon(false);
        }
        if (PIO.getConfig().isHideStatusBar()) {
            StatusBarUtils.hide(this);
        }
    }

    @Override
    protected void onPause() {
        // Keeps a typed but unapplied code so it comes back on the next onCreate. An applied code
        // was already stored by applyCoupon.
        if (!PIO.getConfig().isCouponApplied()) {
            PIO.getConfig().setPromoCode(couponEditText.getText().toString());
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The adapter is still null on the first resume, and showCart below creates it.
        if (cartAdapter != null) {
            cartAdapter.refresh();
        }
        super.onResume();
        // The prices need the currency, which the locale load just started by the side menu
        // fills in when none was saved yet (a host that jumps straight to the cart).
        waitForLocaleLoad();
        Analytics.getInstance(this).trackScreen("Shopping Cart");
        // Coming back from an editor ends the editing session started by openItemEditor.
        CartHolder.editingItem = null;
        // While CartHolder has a load in progress, its callback is replaced with one that renders
        // the cart when the load ends. Not loaded gives a connection toast. Loaded but not priced
        // gives a price-error toast. Priced and not cancelled renders the cart. Cancelled with
        // code -1 warns that items were removed, then renders the cart. Cancelled with any other
        // code renders nothing.
        if (CartHolder.hasPendingCallback()) {
            showLoadingDialog();
            CartHolder.setPendingCallback(new DialogApiCallback<Boolean>() {
                @Override
                public void onResult(final boolean loaded, final boolean priced, final int errorResultCode, final Boolean cancelled) {
                    // Unregisters itself so a later resume does not wait on a finished load.
                    CartHolder.setPendingCallback(null);
                    hideLoadingDialog();
                    // The view work is posted to the UI thread because the callback is not assumed
                    // to arrive there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loaded) {
                                if (priced) {
                                    if (!cancelled) {
                                        showCart();
                                    } else if (errorResultCode == -1) {
                                        Toast.makeText(ActivityShoppingCart.this, R.string.error_some_items_were_removed_from_shopping_cart, Toast.LENGTH_LONG).show();
                                        showCart();
                                    }
                                } else {
                                    Toast.makeText(ActivityShoppingCart.this, R.string.error_getting_shopping_cart_items_prices, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(ActivityShoppingCart.this, R.string.internet_connection_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        } else {
            showCart();
        }
        // Runs right after either branch, whether or not a load is still pending.
        CartHolder.resetState();
    }
}
