/*
 * Shows the photos handed in by the host app in the selectable photo grid, marking those found in
 * the selection map.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

import print.io.beans.GenericPhoto;
import print.io.beans.PreselectedPhoto;

/**
 * The photos handed in by the host app.
 */
public class PreselectedAdapter extends SelectablePhotoAdapter<PreselectedPhoto> {

	public PreselectedAdapter(Context context, List<PreselectedPhoto> photos, LinkedHashMap<String, GenericPhoto> selectedPhotos) {
		super(context);
		items = photos;
		// Needs items set first, since it walks that list.
		setSelectedPhotos(selectedPhotos);
	}
}
