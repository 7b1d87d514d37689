/*
 * Builds in code a horizontal row holding one centered white label reading server on the theme's
 * label background; rootLayout and innerLayout refer to the same layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ServerRowView {
    public LinearLayout rootLayout;
    public TextView serverLabel;
    private LinearLayout innerLayout;

    public ServerRowView(Context context) {
        innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);

        serverLabel = new TextView(context);
        serverLabel.setText("server");
        serverLabel.setTextColor(Color.WHITE);
        serverLabel.setBackgroundColor(ThemeColors.labelBackground);
        serverLabel.setGravity(Gravity.CENTER);
        innerLayout.addView(serverLabel);
        // These sizing calls follow addView, when the label already carries the layout params
        // LinearLayout gave it; padding and margins are given as dip strings.
        LayoutUtils.setPadding(serverLabel, "8dip", "8dip", "8dip", "8dip");
        LayoutUtils.setSize(serverLabel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutUtils.setMargins(serverLabel, null, "15dip", null, "15dip");
        LayoutUtils.setWeight(serverLabel, 1, 1.0F);

        rootLayout = innerLayout;
    }
}
