/*
 * Square variant of MyImageView: the parent measures it normally, then the measured height is
 * replaced by the measured width, so the view's height follows its width.
 */
package print.io.imageloader;

import android.content.Context;
import android.util.AttributeSet;

/**
 * MyImageView whose height always equals its measured width.
 */
public class MyImageViewSquare extends MyImageView {

	public MyImageViewSquare(Context context) {
		super(context);
	}

	public MyImageViewSquare(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageViewSquare(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs after super.onMeasure, so getMeasuredWidth already holds the width allowed by the
		// parent's constraints; the height spec plays no part in the final size.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
