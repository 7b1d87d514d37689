package print.io.beans;

/**
 * A photo stored on the device; its file path serves as image and thumbnail URL.
 */
public class PhonePhoto extends SelectablePhoto {

	public PhonePhoto(String path, int width, int height) {
		// There is no separate thumbnail file: both URLs are the same path.
		this.imageUrl = path;
		this.thumbnailUrl = path;
		this.width = width;
		this.height = height;
	}
}
