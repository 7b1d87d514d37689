/*
 * Shows the shipping-method layout and opens the payment-method screen from its button. Back
 * slides out to the right, and every resume logs the screen to analytics.
 */
package print.io;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.Analytics;

public class ActivityShoppingMethods extends ActivitySideMenu {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    public void onClickFindShippingMethod(View view) {
        startActivity(new Intent(this, ActivityPaymentMethod.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_methods);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance(ActivityShoppingMethods.this).trackScreen("UNUSED Shopping Method");
    }
}
