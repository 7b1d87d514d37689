/*
 * Dialog click listener that answers any button by calling the login activity's onBackPressed, so
 * a click acts like pressing Back.
 */
package unnamed;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.LoginActivity;

public final class BackButtonClickListener implements DialogInterface.OnClickListener {
    private LoginActivity activity;

    public BackButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.onBackPressed();
    }
}
