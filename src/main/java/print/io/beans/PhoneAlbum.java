package print.io.beans;

/**
 * A media-store bucket of the device, with the first photo as thumbnail and the photo count.
 */
public class PhoneAlbum {

	private String id;
	private String title;
	private String thumbnailUrl;
	private int dateAdded;
	/**
	 * Starts at 1, counting the photo the album is made with; incCount adds one per further photo.
	 */
	private int count = 1;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public int getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(int dateAdded) {
		this.dateAdded = dateAdded;
	}

	public void incCount() {
		count++;
	}
}
