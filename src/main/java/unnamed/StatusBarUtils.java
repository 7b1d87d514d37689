package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Status bar handling for screens.
 */
public class StatusBarUtils {

	/** Shows the screen full screen, without the status bar. */
	public static void hide(Activity activity) {
		// Only adds the flag; it stays on this window until cleared.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
