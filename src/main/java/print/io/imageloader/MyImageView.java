package print.io.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import unnamed.CachedBitmap;

/**
 * ImageView that ImageLoader fills. It keeps the view showing load progress and the source it was
 * last asked to show, and tells a CachedBitmap when it starts or stops being shown here, so the
 * bitmap is recycled only once no view and no cache holds it.
 */
public class MyImageView extends ImageView {

	private View loadingView;
	private String url;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public View getLoadingView() {
		return loadingView;
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Read before the super call, which replaces it.
		Drawable previous = getDrawable();
		super.setImageDrawable(drawable);
		// Setting the same drawable again changes nothing, so it is neither marked twice nor
		// released. The new one is marked before the old one is released.
		if (previous != drawable) {
			markInUse(drawable, true);
			markInUse(previous, false);
		}
	}

	@Override
	public void setImageResource(int resId) {
		Drawable previous = getDrawable();
		// Only the previous drawable is released here; the drawable loaded from the resource is
		// not marked in use.
		super.setImageResource(resId);
		if (getDrawable() != previous) {
			markInUse(previous, false);
		}
	}

	/**
	 * null and drawables that are not CachedBitmap are ignored, since instanceof is false for
	 * them.
	 */
	private static void markInUse(Drawable drawable, boolean inUse) {
		if (drawable instanceof CachedBitmap) {
			((CachedBitmap) drawable).setInUse(inUse);
		}
	}
}
