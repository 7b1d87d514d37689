package print.io.beans;

import org.json.JSONObject;

/**
 * A Flickr photo, read from one entry of photos.photo in a search answer requested with
 * extras=url_o,url_q: url_o/width_o/height_o give the image, url_q the thumbnail.
 */
public class FlickrPhoto extends SelectablePhoto {

	public FlickrPhoto(JSONObject json) {
		imageUrl = json.optString("url_o", null);
		thumbnailUrl = json.optString("url_q", null);
		// A missing width_o or height_o gives 0. Missing URLs give null.
		width = json.optInt("width_o");
		height = json.optInt("height_o");
	}
}
