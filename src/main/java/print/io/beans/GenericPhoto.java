package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo picked for a product, whatever its source. It travels between screens in the "PHOTOS"
 * bundle (keyed by image URL) and is stored with cart items as JSON.
 * <p>
 * The id is derived from the image URL, so the same photo always gets the same id: the photo is
 * downloaded to and uploaded from "&lt;id&gt;.jpg" in the app's pictures directory.
 * The service tells where the photo comes from: 16 phone, 17 Instagram, 18 Facebook, 19 Flickr,
 * 20 Picasa, 21 Dropbox, 22 Photobucket, 160 a URI given by the host app.
 */
public class GenericPhoto implements Parcelable {

	private int id;
	private String imageUrl;
	private String thumbnailUrl;
	private int width;
	private int height;
	private int service;
	private int indexOfPhoto;
	private String uploadedImageUrl;
	private String localThumbnailUrl;

	public GenericPhoto(String imageUrl, String thumbnailUrl, int width, int height, int service, int indexOfPhoto) {
		// imageUrl must not be null. String.hashCode gives equal ids for equal URLs, and the id
		// can be negative, as in "-123.jpg".
		this.id = imageUrl.hashCode();
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.width = width;
		this.height = height;
		this.service = service;
		this.indexOfPhoto = indexOfPhoto;
	}

	/** Reads what {@link #toJson()} wrote. */
	public GenericPhoto(JSONObject json) {
		// Keeps the stored id instead of rehashing imageUrl. A missing id reads as 0, and missing
		// strings read as null.
		id = json.optInt("id");
		imageUrl = json.optString("imageUrl", null);
		thumbnailUrl = json.optString("thumbnailUrl", null);
		width = json.optInt("width");
		height = json.optInt("height");
		service = json.optInt("service");
		indexOfPhoto = json.optInt("indexOfPhoto");
		uploadedImageUrl = json.optString("uploadedImageUrl", null);
		localThumbnailUrl = json.optString("localThumbnailUrl", null);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. The two must change
	 * together.
	 */
	private GenericPhoto(Parcel in) {
		id = in.readInt();
		imageUrl = in.readString();
		thumbnailUrl = in.readString();
		width = in.readInt();
		height = in.readInt();
		service = in.readInt();
		indexOfPhoto = in.readInt();
		uploadedImageUrl = in.readString();
		localThumbnailUrl = in.readString();
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// A null string removes its key instead of storing null. The JSON constructor's
		// optString(key, null) then gives null back.
		try {
			json.put("id", id);
			json.put("imageUrl", imageUrl);
			json.put("thumbnailUrl", thumbnailUrl);
			json.put("width", width);
			json.put("height", height);
			json.put("service", service);
			json.put("indexOfPhoto", indexOfPhoto);
			json.put("uploadedImageUrl", uploadedImageUrl);
			json.put("localThumbnailUrl", localThumbnailUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order must match the Parcel constructor. A new field belongs in both, and also in
		// toJson and the JSON constructor.
		out.writeInt(id);
		out.writeString(imageUrl);
		out.writeString(thumbnailUrl);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(service);
		out.writeInt(indexOfPhoto);
		out.writeString(uploadedImageUrl);
		out.writeString(localThumbnailUrl);
	}

	/**
	 * Required by Parcelable so photos can be rebuilt from the PHOTOS bundle.
	 */
	public static final Parcelable.Creator<GenericPhoto> CREATOR = new Parcelable.Creator<GenericPhoto>() {
		@Override
		public GenericPhoto createFromParcel(Parcel in) {
			return new GenericPhoto(in);
		}

		@Override
		public GenericPhoto[] newArray(int size) {
			return new GenericPhoto[size];
		}
	};

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getService() {
		return service;
	}

	public int getIndexOfPhoto() {
		return indexOfPhoto;
	}

	public void setIndexOfPhoto(int indexOfPhoto) {
		this.indexOfPhoto = indexOfPhoto;
	}

	public String getUploadedImageUrl() {
		return uploadedImageUrl;
	}

	/**
	 * toJson writes this value, so cart items stored as JSON keep the uploaded URL.
	 */
	public void setUploadedImageUrl(String uploadedImageUrl) {
		this.uploadedImageUrl = uploadedImageUrl;
	}

	public String getLocalThumbnailUrl() {
		return localThumbnailUrl;
	}

	public void setLocalThumbnailUrl(String localThumbnailUrl) {
		this.localThumbnailUrl = localThumbnailUrl;
	}
}
