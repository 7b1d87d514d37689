/*
 * Shows one Dropbox folder as a grid with two view types, so a recycled cell is only reused for
 * the same kind of item. Files fall through to the parent adapter's photo cells. Folders get an
 * album cell with a fixed placeholder, the last path segment as the name and the photo count
 * hidden.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import print.io.R;
import print.io.beans.DropboxItem;
import print.io.beans.GenericPhoto;
import print.io.imageloader.MyImageView;

/**
 * One Dropbox folder: its subfolders (album cells with the folder name) and its photos, after a
 * back tile when the caller put one at position 0.
 */
public class DropboxFolderAdapter extends SelectablePhotoAdapter<DropboxItem> {

	public DropboxFolderAdapter(Context context, List<DropboxItem> items, LinkedHashMap<String, GenericPhoto> selectedPhotos) {
		super(context);
		this.items = items;
		setSelectedPhotos(selectedPhotos);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks folders; any type has to stay below the count of 2.
		return items.get(position).isDir() ? 1 : 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DropboxItem item = items.get(position);
		if (!item.isDir()) {
			return super.getView(position, view, parent);
		}
		if (view == null) {
			view = inflater.inflate(R.layout.grid_item_album, parent, false);
		}
		MyImageView image = (MyImageView) view.findViewById(R.id.imageview_image);
		// A recycled cell may still be loading an image from its earlier use; cancelling stops
		// that image replacing the placeholder.
		ImageLoader.cancelRequest(image);
		image.setImageResource(R.drawable.placeholder_featured);
		String path = item.getPath();
		((TextView) view.findViewById(R.id.textview_album_name)).setText(path.substring(path.lastIndexOf('/') + 1));
		view.findViewById(R.id.textview_photos_count).setVisibility(View.GONE);
		return view;
	}
}
