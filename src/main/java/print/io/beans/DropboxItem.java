package print.io.beans;

import org.json.JSONObject;

import print.io.social.Dropbox;

/**
 * An entry of a Dropbox folder listing ("contents" of a metadata answer: path, is_dir,
 * thumb_exists). For a folder the image URL is its path, which is what the folder navigation
 * passes back to Dropbox.sendRequest; for a file it is the download URL.
 */
public class DropboxItem extends SelectablePhoto {

	private boolean dir;
	private boolean thumbExists;
	private String path;

	public DropboxItem(JSONObject json) {
		// Missing fields read as false and null. imageUrl is set below because it depends on dir.
		this(json.optBoolean("is_dir"), json.optBoolean("thumb_exists"), json.optString("path", null), null, null, 0, 0, false);
		if (dir) {
			imageUrl = path;
		} else {
			imageUrl = Dropbox.getFileUrl(path);
			// Built whenever the entry is a file, whatever thumb_exists says.
			thumbnailUrl = Dropbox.getThumbnailUrl(path);
		}
	}

	public DropboxItem(boolean dir, boolean thumbExists, String path, String imageUrl, String thumbnailUrl, int width,
			int height, boolean selected) {
		this.dir = dir;
		this.thumbExists = thumbExists;
		this.path = path;
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.width = width;
		this.height = height;
		setSelected(selected);
	}

	public boolean isDir() {
		return dir;
	}

	public boolean hasThumbnail() {
		return thumbExists;
	}

	public String getPath() {
		return path;
	}
}
