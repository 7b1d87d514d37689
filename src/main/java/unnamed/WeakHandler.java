/*
 * Handler that passes what-2 messages carrying a ServiceResult to a weakly held CheckoutActivity,
 * so it does not keep the activity from being collected.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakHandler extends Handler {
   private WeakReference target;

   public WeakHandler(CheckoutActivity checkoutActivity) {
      this.target = new WeakReference(checkoutActivity);
   }

   public final void handleMessage(Message message) {
      switch(message.what) {
      case 2:
         CheckoutActivity checkoutActivity = (CheckoutActivity)this.target.get();
         // If the activity is gone, the message is dropped; messages with other codes are ignored.
         if(checkoutActivity != null) {
            CheckoutActivity.handleServiceResult(checkoutActivity, (ServiceResult)message.obj);
            return;
         }
      default:
      }
   }
}
