package unnamed;

import android.content.Intent;

/**
 * A service's answer to a CheckoutActivity: an activity result code and its data.
 */
final class ServiceResult {
    final int resultCode;
    final Intent data;

    /**
     * Both values are kept as given and cannot change afterwards.
     */
    ServiceResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
