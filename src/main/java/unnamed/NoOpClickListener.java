/*
 * Dialog click listener whose onClick ignores the dialog and the button and does nothing.
 */
package unnamed;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
