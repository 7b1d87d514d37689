package print.io.beans;

/**
 * A photo of a Facebook album (Graph API photo: source, picture, width, height).
 */
public class FacebookPhoto extends SelectablePhoto {

	/**
	 * Leaves the selected state as SelectablePhoto initialises it.
	 */
	public FacebookPhoto(String imageUrl, String thumbnailUrl, int width, int height) {
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.width = width;
		this.height = height;
	}
}
