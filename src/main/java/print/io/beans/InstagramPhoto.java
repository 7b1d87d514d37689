package print.io.beans;

import org.json.JSONObject;

/**
 * An Instagram media item of type "image", read from one entry of the "data" array:
 * images.standard_resolution {url, width, height} and images.thumbnail.url.
 */
public class InstagramPhoto extends SelectablePhoto {

	public InstagramPhoto(JSONObject json) {
		// Every key is optional: a missing images, standard_resolution or thumbnail object leaves
		// its fields null or 0.
		JSONObject images = json.optJSONObject("images");
		if (images != null) {
			JSONObject standard = images.optJSONObject("standard_resolution");
			if (standard != null) {
				imageUrl = standard.optString("url", null);
				width = standard.optInt("width");
				height = standard.optInt("height");
			}
			JSONObject thumbnail = images.optJSONObject("thumbnail");
			if (thumbnail != null) {
				thumbnailUrl = thumbnail.optString("url", null);
			}
		}
	}
}
