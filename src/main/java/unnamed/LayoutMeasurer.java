package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import print.io.R;
import print.io.beans.producttemplate.Layer;

/**
 * Shapes a sticker book row (list_item_stickerbook) after a product template: the item area takes
 * the background layer's proportions at the row's height, and the photo view inside it the image
 * layer's proportions, scaled to fit. Only their layout params are changed, so it may run off the
 * UI thread; the row's next requestLayout applies them, and their sizes can be read once it is laid out.
 */
public class LayoutMeasurer {

	/** The item area, shaped like the background layer. */
	public final View itemView;
	/** The photo view inside the item area, shaped like the image layer. */
	public final View layerView;

	/**
	 * @param row a row inflated from list_item_stickerbook
	 * @param imageLayer the template layer that holds the photo
	 * @param backgroundLayer the template layer under it
	 * @param listener told before the row is next drawn, when not null
	 */
	public LayoutMeasurer(View row, Layer imageLayer, Layer backgroundLayer, ViewTreeObserver.OnPreDrawListener listener) {
		itemView = row.findViewById(R.id.layout_stickerbook_item);
		layerView = row.findViewById(R.id.imageview_stickerbook_photo);

		double backgroundWidth = backgroundLayer.getWidth();
		double backgroundHeight = backgroundLayer.getHeight();
		double imageWidth = imageLayer.getWidth();
		double imageHeight = imageLayer.getHeight();

		ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
		// This needs a fixed pixel height. MATCH_PARENT and WRAP_CONTENT are negative constants
		// and would give a negative width.
		int height = itemParams.height;
		// For example, height 300 with a 400x600 background gives width 200.
		int width = (int) Math.round(height * backgroundWidth / backgroundHeight);
		itemParams.width = width;

		// The tighter side wins so the photo fits. A 200x300 area and a 100x100 image give scale
		// min(2, 3) = 2, so the photo is 200x200.
		double scale = Math.min(width / imageWidth, height / imageHeight);
		ViewGroup.LayoutParams layerParams = layerView.getLayoutParams();
		layerParams.width = (int) Math.round(imageWidth * scale);
		layerParams.height = (int) Math.round(imageHeight * scale);

		if (listener != null) {
			// The listener is added here and is not removed by this class.
			itemView.getViewTreeObserver().addOnPreDrawListener(listener);
		}
	}
}
