/*
 * Dialog fragment shown without a frame in the fullscreen theme; the style is set in onCreate,
 * before the dialog is built.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import print.io.R;

/**
 * Fullscreen dialog fragment
 */
public class FullscreenDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemePrintIODialogFullscreen);

        super.onCreate(savedInstanceState);
    }
}
