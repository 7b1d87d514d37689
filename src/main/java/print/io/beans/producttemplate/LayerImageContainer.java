package print.io.beans.producttemplate;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import print.io.beans.GenericPhoto;

import unnamed.AppUtils;

/**
 * The photo put into an image layer. Only photoData is saved with the cart; the bitmaps and the
 * matrix that places the bitmap in the layer view live while the editor shows it.
 */
public class LayerImageContainer implements Cloneable {

	public GenericPhoto photoData;
	/**
	 * Gson skips transient fields, so a saved cart reloads with null bitmaps, a null matrix and
	 * false flags.
	 */
	public transient Bitmap bitmap;
	public transient Bitmap fullBitmap;
	/** Maps the loaded bitmap's pixels to the layer view's pixels. */
	public transient Matrix matrix;
	/** Sample size the bitmap was loaded with (1: full size, 2: half...). */
	public transient float bitmapManagerScale;
	public transient boolean isMatrixInitialized;
	public transient boolean isPopulated;

	@Override
	public LayerImageContainer clone() {
		try {
			// The copy shares both bitmaps; the matrix and photoData get their own copies.
			LayerImageContainer copy = (LayerImageContainer) super.clone();
			if (matrix != null) {
				copy.matrix = new Matrix(matrix);
			}
			if (photoData != null) {
				copy.photoData = (GenericPhoto) AppUtils.cloneParcelable(photoData);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
