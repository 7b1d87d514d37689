package unnamed;

import android.content.Context;

import java.util.List;

import print.io.beans.PhonePhoto;

/**
 * Photos of one phone album after a back tile at position 0. The caller marks the selected photos.
 */
public class PhonePhotoAdapter extends SelectablePhotoAdapter<PhonePhoto> implements EmptyStateAdapter {

	public PhonePhotoAdapter(Context context, List<PhonePhoto> photos) {
		super(context);
		items = photos;
	}

	@Override
	public int getCount() {
		// One more than the photos, for the back tile.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the back tile (null), and photo n sits at position n+1.
		return position == 0 ? null : items.get(position - 1);
	}
}
