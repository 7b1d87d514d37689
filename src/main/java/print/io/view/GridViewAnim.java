/*
 * A GridView that, from every constructor, installs a layout animation playing the platform
 * fade_in on each cell, so grids built in code and grids inflated from XML animate the same way.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.GridView;

/**
 * GridView whose cells fade in one after another when it is laid out.
 */
public class GridViewAnim extends GridView {

	public GridViewAnim(Context context) {
		super(context);
		init(context);
	}

	public GridViewAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GridViewAnim(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The grid controller staggers each cell's start by its column and row, with the
		// controller's default delays.
		setLayoutAnimation(new GridLayoutAnimationController(AnimationUtils.loadAnimation(context, android.R.anim.fade_in)));
	}
}
