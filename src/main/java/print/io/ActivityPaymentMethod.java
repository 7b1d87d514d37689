/*
 * Checkout's last step runs in this order: onCreate shows the total of the price estimate held in
 * CartHolder's checkout data, onClickPayPal hands that total to PayPal's PaymentActivity, and
 * onActivityResult keeps the payment id and calls uploadImagesAndOrder. uploadImagesAndOrder feeds
 * the uploaded image lists to placeOrder, which rebuilds the order with
 * ActivityShipmentReview.createOrder and sends it. The price estimate must already be stored
 * before this screen is created, as ActivityShipmentReview does when its estimate arrives. Until
 * it is set, proofOfPayment is what decides whether a tap goes through PayPal at all.
 */
package print.io;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.List;

import print.io.beans.OrderInfo;
import print.io.beans.PriceInfo;
import print.io.beans.productvariants.Address;
import print.io.beans.productvariants.Image;

import unnamed.ApiRequests;
import unnamed.AppUtils;
import unnamed.DialogApiCallback;
import unnamed.CartHolder;
import unnamed.DialogFactory;
import unnamed.OrderStore;
import unnamed.UploadImagesTask;

/**
 * Pays the reviewed order's total with PayPal. Once paid, the photos are uploaded, the order is
 * placed for the address CHOSEN_ADDRESS (its position in the saved list), kept as the last order
 * and the cart is emptied. A payment that did not go through leaves the cart as it is.
 */
public class ActivityPaymentMethod extends ActivitySideMenu {

    /**
     * Request code for the PayPal screen; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE_PAYPAL = 49158;

    /** The PayPal payment id once paid, so a failed upload is retried without paying again. */
    private String proofOfPayment;

    /**
     * A loading dialog stays up while the images of every checkout item upload. A null result
     * counts as a failed upload: an alert is shown, proofOfPayment stays set, and the next PayPal
     * tap retries from here without charging again.
     */
    private void uploadImagesAndOrder() {
        showLoadingDialog();
        new UploadImagesTask(CartHolder.getCheckoutData().getItems(), this) {
            @Override
            protected void onPostExecute(List<List<Image>> images) {
                hideLoadingDialog();
                if (images == null) {
                    DialogFactory.showAlert(ActivityPaymentMethod.this, getString(R.string.upload_failed));
                } else {
                    placeOrder(images);
                }
            }
        }.execute();
    }

    /**
     * The address is looked up again by the CHOSEN_ADDRESS index passed on from the review screen.
     * The total is captured as a final local so the callback can save it with the order id.
     */
    private void placeOrder(List<List<Image>> images) {
        Address address = Address.loadAddresses(this).get(getIntent().getIntExtra("CHOSEN_ADDRESS", -1));
        final PriceInfo total = CartHolder.getCheckoutData().getPriceEstimate().getTotal();
        ApiRequests.placeOrder(ActivityShipmentReview.createOrder(this, address, images, proofOfPayment), this,
                new DialogApiCallback<OrderInfo>() {
                    @Override
                    public void onResponse(OrderInfo response) {
                        // This runs only after the API answers with an order. The last order is
                        // saved first, then the cart's items are cleared in place, cart listeners
                        // are told, and the coupon is reset.
                        OrderStore.saveLastOrder(ActivityPaymentMethod.this, new OrderInfo(response.getOrderId(), total));
                        getShoppingCart().getItems().clear();
                        notifyCartChanged();
                        resetCoupon();
                        AppUtils.showOkDialog(ActivityPaymentMethod.this, getString(R.string.order_placed, response.getOrderId()), null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Back to the (now empty) cart, closing the checkout screens.
                                        Intent intent = new Intent(ActivityPaymentMethod.this, ActivityShoppingCart.class);
                                        // CLEAR_TOP finishes the screens above an existing cart
                                        // screen in the back stack. SINGLE_TOP hands the intent to
                                        // that cart screen instead of creating a second one.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }
                                });
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAYPAL) {
            if (resultCode == RESULT_OK) {
                // An OK result is taken to carry the confirmation extra. Its payment id is stored
                // before the upload starts, so a later upload or order failure keeps it.
                PaymentConfirmation confirmation = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                proofOfPayment = confirmation.getProofOfPayment().getPaymentId();
                uploadImagesAndOrder();
            } else {
                // Any other result code, such as a cancel, only alerts; proofOfPayment and the
                // cart stay as they were.
                DialogFactory.showAlert(this, getString(R.string.payment_not_completed));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is the reverse of the slide used to open this screen, so the screen leaves toward
        // the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickBack(View v) {
        onBackPressed();
    }

    public void onClickPayPal(View v) {
        // A stored payment id means the payment already went through, so the PayPal step is
        // skipped.
        if (proofOfPayment != null) {
            uploadImagesAndOrder();
            return;
        }
        PriceInfo total = CartHolder.getCheckoutData().getPriceEstimate().getTotal();
        // The amount is the estimate's total, in the selected currency's code, which is the same
        // currency createOrder sends with the order.
        PayPalPayment payment = new PayPalPayment(BigDecimal.valueOf(total.getPrice()), getSelectedCurrency().getCode(),
                getString(R.string.payment_description));
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        startActivityForResult(intent, REQUEST_CODE_PAYPAL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTotal is read with no null check, so the checkout data must already hold a price
        // estimate when this screen is created.
        setContentView(R.layout.activity_payment_method);
        ((TextView) findViewById(R.id.textview_total)).setText(getString(R.string.order_total,
                CartHolder.getCheckoutData().getPriceEstimate().getTotal().getFormattedPrice()));
    }
}
