package unnamed;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Sizes of views built in code. Dimensions are text such as "8dip", "8dp", "8sp" or "8px"; a null
 * dimension leaves that side unchanged. The view must already be in its parent.
 */
public final class LayoutUtils {

    private static int toPixels(View view, String dimension) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Trailing lower-case letters are stripped, so "8dip" and "8dp" both leave "8"; upper-case
        // units make parseFloat throw.
        String number = dimension.replaceAll("[a-z]+$", "");
        // Anything not ending in px or sp is read as dp, including dip and a bare number.
        int unit = TypedValue.COMPLEX_UNIT_DIP;
        if (dimension.endsWith("px")) {
            unit = TypedValue.COMPLEX_UNIT_PX;
        } else if (dimension.endsWith("sp")) {
            unit = TypedValue.COMPLEX_UNIT_SP;
        }
        // The cast truncates: 1.5dp at density 1.5 is 2.25, which becomes 2 pixels.
        return (int) TypedValue.applyDimension(unit, Float.parseFloat(number), metrics);
    }

    private static int toPixels(View view, String dimension, int current) {
        return dimension == null ? current : toPixels(view, dimension);
    }

    public static void setPadding(View view, String left, String top, String right, String bottom) {
        view.setPadding(toPixels(view, left, view.getPaddingLeft()), toPixels(view, top, view.getPaddingTop()),
                toPixels(view, right, view.getPaddingRight()), toPixels(view, bottom, view.getPaddingBottom()));
    }

    /** Width and height in pixels or as ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT. */
    public static void setSize(View view, int width, int height) {
        // getLayoutParams is null until the view is in a parent, and this line would then throw.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setMargins(View view, String left, String top, String right, String bottom) {
        // The cast fails unless the parent's params support margins.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(toPixels(view, left, lp.leftMargin), toPixels(view, top, lp.topMargin),
                toPixels(view, right, lp.rightMargin), toPixels(view, bottom, lp.bottomMargin));
        view.setLayoutParams(lp);
    }

    /** For a child of a LinearLayout: its width in pixels (the weight shares out the rest) and weight. */
    public static void setWeight(View view, int width, float weight) {
        // The cast throws for a view whose parent is not a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // With a weight set, width 0 gives the child exactly its weighted share of the space.
        lp.width = width;
        lp.weight = weight;
        view.setLayoutParams(lp);
    }
}
