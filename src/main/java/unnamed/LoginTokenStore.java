/*
 * Static in-memory map from a string key to a login access token, shared across the process. get
 * returns null for an unknown key, and set replaces any token already stored under that key.
 */
package unnamed;

import com.paypal.android.sdk.bw;
import com.paypal.android.sdk.payments.PayPalService;

import java.util.HashMap;
import java.util.Map;

public final class LoginTokenStore {
   private static final String TAG = PayPalService.class.getSimpleName();
   private static Map tokens = new HashMap();

   public static bw getLoginAccessToken(String key) {
      bw token = (bw)tokens.get(key);
      new StringBuilder("getLoginAccessToken(").append(key).append(") returns String:").append(token);
      return token;
   }

   public static void removeLoginAccessToken(String key) {
      tokens.remove(key);
   }

   public static void setLoginAccessToken(bw token, String key) {
      tokens.put(key, token);
      new StringBuilder("setLoginAccessToken(").append(token).append(",").append(key).append(")");
   }
}
