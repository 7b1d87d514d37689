package unnamed;

import android.app.Activity;

/**
 * A screen that waits for a service's result (delivered through WeakHandler) and ends with it.
 */
public class CheckoutActivity extends Activity {

    static void handleServiceResult(CheckoutActivity activity, ServiceResult result) {
        // The result must be set before finish to reach the calling screen.
        activity.setResult(result.resultCode, result.data);
        activity.finish();
    }
}
