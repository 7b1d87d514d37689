package print.io.beans.productvariants;

/**
 * One image of an order item as the printer receives it: its name number within the item, the
 * URL of the product preview, the image-manipulation JSON that renders it (see
 * Space.exportImgManip) and the URL of a finished image (empty: the printer renders it).
 */
public class Image {

	/**
	 * Only read by Gson when the order is serialized; field names become the JSON keys.
	 */
	private int name;
	private String thumbnailUrl;
	private String manipCommand;
	private String url;

	public Image(int name, String thumbnailUrl, String manipCommand, String url) {
		this.name = name;
		this.thumbnailUrl = thumbnailUrl;
		this.manipCommand = manipCommand;
		this.url = url;
	}
}
