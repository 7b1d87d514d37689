package unnamed;

/**
 * Called with a bitmap loaded in the background (null when loading failed) and its sample size.
 */
public interface BitmapCallback {
	/**
	 * image is null when loading failed. sampleSize is the sample size it was loaded at.
	 */
	void onLoaded(CachedBitmap image, int sampleSize);
}
