package print.io.beans;

import org.json.JSONObject;

/**
 * A Picasa Web Albums photo, read from one entry of feed.entry (alt=json): content.src is the
 * image, media$group.media$thumbnail[0].url the thumbnail, gphoto$width/gphoto$height.$t the size.
 */
public class PicasaPhoto extends SelectablePhoto {

	public PicasaPhoto(JSONObject entry) {
		// Missing content leaves imageUrl null, and missing size keys leave width and height 0.
		JSONObject content = entry.optJSONObject("content");
		if (content != null) {
			imageUrl = content.optString("src", null);
		}
		// Same thumbnail and "$t" rules as the album.
		thumbnailUrl = PicasaAlbum.thumbnailOf(entry);
		width = PicasaAlbum.intValueOf(entry, "gphoto$width");
		height = PicasaAlbum.intValueOf(entry, "gphoto$height");
	}
}
