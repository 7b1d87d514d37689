package print.io.beans;

/**
 * A photo of a Photobucket album.
 */
public class PhotobucketPhoto extends SelectablePhoto {

	/**
	 * Width and height are not set here and stay 0.
	 */
	public PhotobucketPhoto(String imageUrl, String thumbnailUrl) {
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
	}
}
