/*
 * Builds a browser-style user agent string from device build fields, the locale and the SDK
 * version, once per process.
 */
package unnamed;

import android.os.Build;

public class UserAgent {
   private static final String TAG = UserAgent.class.getSimpleName();
   private static String userAgent = null;

   public static String getUserAgent(AppConfig appConfig, SdkInfo sdkInfo) {
      // Only the first call's arguments count, and a locale such as en_US appears as en-US.
      if(userAgent == null) {
         String locale = appConfig.getLocale().toString().replace("_", "-");
         userAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + locale + "; " + Build.MODEL + " " + Build.DISPLAY + ") mpl/" + sdkInfo.getVersion();
      }

      return userAgent;
   }
}
