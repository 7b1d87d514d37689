package print.io.beans;

/**
 * A Facebook album (or the pseudo-album "friends"): its id (used to load its photos), title and cover thumbnail.
 */
public class FacebookAlbum {

	private String id;
	private String title;
	private String thumbnailUrl;

	/**
	 * Fields are fixed after construction. Any value, including null, is stored as passed.
	 */
	public FacebookAlbum(String id, String title, String thumbnailUrl) {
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
