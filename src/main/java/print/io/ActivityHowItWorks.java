/*
 * Shows a static how-it-works layout, tracks the screen on each resume, and leaves with a
 * slide-out animation whether it is closed by back or by the on-screen button.
 */
package print.io;

import android.os.Bundle;
import android.view.View;

import unnamed.Analytics;

/**
 * Activity explaining how the app works.
 */
public class ActivityHowItWorks extends ActivitySideMenu {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Routes through onBackPressed so the button gets the same slide animation.
     */
    public void onClickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_it_works);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.getInstance(this).trackScreen("How It Works");
    }
}
