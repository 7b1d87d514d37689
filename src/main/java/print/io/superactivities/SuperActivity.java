package print.io.superactivities;

import android.app.Activity;

/**
 * Base of the SDK's plain (non side-menu) screens.
 */
public class SuperActivity extends Activity {
}
