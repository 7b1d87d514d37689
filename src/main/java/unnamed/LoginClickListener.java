/*
 * Forwards each click to the static LoginActivity.b, passing the activity given at construction
 * and the clicked view.
 */
package unnamed;

import android.view.View;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    private LoginActivity activity;

    public LoginClickListener( LoginActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        LoginActivity.b(this.activity, v);
    }
}
