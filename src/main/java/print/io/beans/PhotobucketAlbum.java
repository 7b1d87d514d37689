package print.io.beans;

/**
 * An album listed by Photobucket: its id (used to load its photos), title and cover thumbnail.
 */
public class PhotobucketAlbum {

	private String id;
	private String title;
	private String thumbnailUrl;

	/**
	 * Stores the three values as given; nothing is checked or trimmed.
	 */
	public PhotobucketAlbum(String id, String title, String thumbnailUrl) {
		this.id = id;
		this.title = title;
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
