/*
 * Reads one album entry of a Picasa Web Albums JSON feed into an id, title, cover thumbnail and
 * photo count. Its package-level helpers unwrap GData values and are shared with PicasaPhoto, so
 * changing them also changes how photos are read.
 */
package print.io.beans;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Picasa Web Albums album, read from one entry of feed.entry (alt=json): gphoto$id.$t,
 * title.$t, gphoto$numphotos.$t and media$group.media$thumbnail[0].url.
 */
public class PicasaAlbum {

	private String id;
	private String title;
	private String thumbnailUrl;
	private int photosCount;

	public PicasaAlbum(JSONObject entry) {
		id = textOf(entry, "gphoto$id");
		title = textOf(entry, "title");
		thumbnailUrl = thumbnailOf(entry);
		photosCount = intValueOf(entry, "gphoto$numphotos");
	}

	/** GData JSON keeps a value in {"$t": value}. */
	static String textOf(JSONObject entry, String key) {
		JSONObject value = entry.optJSONObject(key);
		// A missing key, a non-object value or an absent "$t" gives null, not an empty string.
		return value != null ? value.optString("$t", null) : null;
	}

	static int intValueOf(JSONObject entry, String key) {
		JSONObject value = entry.optJSONObject(key);
		// A missing key gives 0. org.json's optInt also converts a string "$t" such as "12" to 12,
		// and gives 0 for a non-numeric one.
		return value != null ? value.optInt("$t") : 0;
	}

	static String thumbnailOf(JSONObject entry) {
		JSONObject group = entry.optJSONObject("media$group");
		JSONArray thumbnails = group != null ? group.optJSONArray("media$thumbnail") : null;
		// Only the first thumbnail is used. An empty array or any missing level on the path
		// media$group, media$thumbnail, [0], url yields null.
		JSONObject first = thumbnails != null ? thumbnails.optJSONObject(0) : null;
		return first != null ? first.optString("url", null) : null;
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

	public int getPhotosCount() {
		return photosCount;
	}
}
