package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

import print.io.beans.GenericPhoto;
import print.io.beans.InstagramPhoto;

/**
 * The user's Instagram photos; pages are appended to the list as they arrive.
 */
public class InstagramAdapter extends SelectablePhotoAdapter<InstagramPhoto> {

	public InstagramAdapter(Context context, List<InstagramPhoto> photos, LinkedHashMap<String, GenericPhoto> selectedPhotos) {
		super(context);
		items = photos;
		setSelectedPhotos(selectedPhotos);
	}

	public void updatePhotos(List<InstagramPhoto> photos, LinkedHashMap<String, GenericPhoto> selectedPhotos) {
		// The caller's list is used directly, so pages the caller appends to it become the
		// adapter's items.
		items = photos;
		setSelectedPhotos(selectedPhotos);
	}
}
