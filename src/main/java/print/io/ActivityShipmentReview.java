/*
 * onCreate looks up the saved address by index and lists each checkout item with its line price.
 * It then sends an order built by createOrder, with no images or payment, to the price-estimate
 * API. A good estimate is stored in CartHolder's checkout data and enables the continue button;
 * ActivityPaymentMethod later reads its total there. ActivityPaymentMethod also calls createOrder
 * again, with the uploaded images and the PayPal payment id, to place the real order.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import print.io.beans.cart.CartItem;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Image;
import print.io.beans.productvariants.Order;
import print.io.beans.productvariants.OrderItem;
import print.io.beans.productvariants.Payment;
import print.io.beans.response.PriceEstimateResponse;

import unnamed.ApiRequests;
import unnamed.DialogApiCallback;
import unnamed.CartHolder;
import unnamed.DialogFactory;
import unnamed.PriceFormatter;

/**
 * Shows the chosen address (CHOSEN_ADDRESS: its position in the saved list), the items the cart
 * handed to checkout, and the shipping and total of the API's price estimate for them, then goes
 * on to the payment with the same address.
 */
public class ActivityShipmentReview extends ActivitySideMenu {

    /**
     * The index is read once in onCreate and passed on unchanged, so the payment screen loads the
     * same saved address.
     */
    private int addressIndex;

    /**
     * The order of the checkout items shipped to the address, in the selected currency with the
     * applied coupon. Images (one list per item) and the proof of payment are null for an estimate.
     */
    static Order createOrder(ActivitySideMenu activity, Address address, List<List<Image>> images, String proofOfPayment) {
        // The images list must follow the checkout items' order: image list i goes to item i. For
        // example, with two items, images.get(1) belongs to the second item.
        List<CartItem> items = CartHolder.getCheckoutData().getItems();
        List<OrderItem> orderItems = new ArrayList<OrderItem>();
        for (int i = 0; i < items.size(); i++) {
            // Each order line carries the item's quantity and its variant's SKU.
            OrderItem orderItem = new OrderItem(items.get(i).getQuantity(), items.get(i).getProductVariant().getSku(), 1);
            if (images != null) {
                orderItem.setImages(images.get(i));
            }
            orderItems.add(orderItem);
        }
        JSONObject paymentJson = new JSONObject();
        try {
            // A JSONException here is only printed, and the order is still built with whatever
            // fields were put.
            paymentJson.put("CurrencyCode", activity.getSelectedCurrency().getCode());
            // With a null proof, as for an estimate, org.json's put removes the key, so the
            // payment object holds only the currency code.
            paymentJson.put("ProofOfPayment", proofOfPayment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The promo code goes out only while the config marks it as accepted; otherwise the order
        // carries no coupon.
        String couponCode = PIO.getConfig().isCouponApplied() ? PIO.getConfig().getPromoCode() : null;
        return new Order(address, null, orderItems, new Payment(paymentJson), "android", false, "", couponCode);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickBack(View v) {
        onBackPressed();
    }

    public void onClickContinue(View v) {
        Intent intent = new Intent(this, ActivityPaymentMethod.class);
        intent.putExtra("CHOSEN_ADDRESS", addressIndex);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipment_review);

        addressIndex = getIntent().getIntExtra("CHOSEN_ADDRESS", -1);
        Address address = Address.loadAddresses(this).get(addressIndex);
        ((TextView) findViewById(R.id.textview_address)).setText(address.getFirstName() + " " + address.getLastName() + "\n"
                + address.getAddressLine1() + "\n" + address.getCity() + ", " + address.getState() + " " + address.getPostalCode()
                + "\n" + address.getCountryCode());

        LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.layout_items);
        for (CartItem item : CartHolder.getCheckoutData().getItems()) {
            TextView row = new TextView(this);
            // The line price is the item's price times its quantity, so 3 at 4.50 shows 13.50,
            // formatted in the selected currency.
            row.setText(item.getQuantity() + " x " + item.getProduct().getName() + "   "
                    + PriceFormatter.format(getSelectedCurrency(), item.getPrice() * item.getQuantity()));
            itemsLayout.addView(row);
        }

        // The estimate is built from the same items, address, currency and coupon that the payment
        // screen will send, only without images or a payment id.
        ApiRequests.estimatePrice(createOrder(this, address, null, null), this, new DialogApiCallback<PriceEstimateResponse>() {
            @Override
            public void onResponse(PriceEstimateResponse response) {
                // An estimate with its error flag set is not stored, and the continue button is
                // not enabled here.
                if (response.isHadError()) {
                    DialogFactory.showAlert(ActivityShipmentReview.this, getString(R.string.error_getting_shopping_cart_items_prices));
                    return;
                }
                CartHolder.getCheckoutData().setPriceEstimate(response);
                ((TextView) findViewById(R.id.textview_shipping)).setText(getString(R.string.shipping, response.getShipping().getFormattedPrice()));
                ((TextView) findViewById(R.id.textview_total)).setText(getString(R.string.order_total, response.getTotal().getFormattedPrice()));
                findViewById(R.id.button_continue).setEnabled(true);
            }
        });
    }
}
