/*
 * A TextView whose every constructor hands the extra-light DejaVu Sans asset to
 * AppUtils.setTypefaceFromAsset, so the face applies whether the view is created in code or
 * inflated from a layout.
 */
package print.io.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.AppUtils;

/**
 * TextView drawn with the light font from the assets.
 */
public class TextViewFontLight extends TextView {

	private static final String FONT_ASSET = "fonts/DejaVuSans-ExtraLight.ttf";

	public TextViewFontLight(Context context) {
		super(context);
		AppUtils.setTypefaceFromAsset(this, FONT_ASSET);
	}

	public TextViewFontLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppUtils.setTypefaceFromAsset(this, FONT_ASSET);
	}

	public TextViewFontLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AppUtils.setTypefaceFromAsset(this, FONT_ASSET);
	}
}
