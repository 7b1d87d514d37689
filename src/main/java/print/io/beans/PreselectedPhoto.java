package print.io.beans;

/**
 * A photo handed over by the host app (PIOConfig image URIs).
 */
public class PreselectedPhoto extends SelectablePhoto {

	/**
	 * Width and height are not set here and stay 0.
	 */
	public PreselectedPhoto(String imageUrl, String thumbnailUrl) {
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
	}
}
