package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import print.io.R;
import print.io.beans.GenericPhoto;
import print.io.beans.SelectablePhoto;
import print.io.imageloader.MyImageView;

/**
 * Grid of photos of one source, each cell showing the thumbnail and, when selected, its order.
 * Positions map directly to the items; a null item or one without image URL is the back tile.
 */
public abstract class SelectablePhotoAdapter<T extends SelectablePhoto> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> items;
	/** Thumbnails load at a third of the screen width (three columns). */
	protected int imageSize;
	/** Shown in the back tile. */
	protected Drawable placeholderDrawable;

	public SelectablePhotoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Integer division; for example, a 1080-pixel-wide screen gives 360 pixels.
		imageSize = AppUtils.getScreenWidth(context) / 3;
		placeholderDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_revert);
	}

	public List<T> getItems() {
		return items;
	}

	/**
	 * Marks the items found in the selection map (keyed by image URL) as selected with their order,
	 * and unmarks the others.
	 */
	public void setSelectedPhotos(LinkedHashMap<String, GenericPhoto> selectedPhotos) {
		for (T item : items) {
			// Keyed by image URL, so two items with the same URL share one selection state.
			GenericPhoto selected = selectedPhotos.get(item.getImageUrl());
			item.setSelected(selected != null);
			if (selected != null) {
				// An unselected item keeps its old index, and only isSelected tells it apart.
				item.setIndexOfPhoto(selected.getIndexOfPhoto());
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflated only when there is no recycled view. Every part is set again below, so nothing
		// left from a recycled cell is shown.
		if (view == null) {
			view = inflater.inflate(R.layout.grid_item_image_upload, parent, false);
		}
		MyImageView image = (MyImageView) view.findViewById(R.id.imageview_image);
		View overlay = view.findViewById(R.id.overlay_translucent);
		TextView indexLabel = (TextView) view.findViewById(R.id.textview_image_index);

		@SuppressWarnings("unchecked")
		T photo = (T) getItem(position);
		if (photo != null && photo.getImageUrl() != null) {
			String thumbnailUrl = photo.getThumbnailUrl();
			// display reads a file path from the device, displayLocal fetches a URL
			if (thumbnailUrl != null && thumbnailUrl.startsWith("/")) {
				ImageLoader.display(context, thumbnailUrl, image, ScaleType.CENTER_CROP, R.drawable.placeholder_featured, ScaleType.CENTER_CROP, imageSize, null);
			} else {
				ImageLoader.displayLocal(context, thumbnailUrl, image, ScaleType.CENTER_CROP, R.drawable.placeholder_featured, ScaleType.CENTER_CROP, imageSize, null);
			}
			// The overlay and the index share one visibility, so they always show together.
			int visibility = photo.isSelected() ? View.VISIBLE : View.INVISIBLE;
			overlay.setVisibility(visibility);
			indexLabel.setVisibility(visibility);
			// The stored index counts from 0 and the label from 1, so index 0 shows "1".
			indexLabel.setText(String.valueOf(photo.getIndexOfPhoto() + 1));
		} else {
			// Stops any image request still bound to this recycled view before the placeholder is
			// shown.
			ImageLoader.cancelRequest(image);
			// CENTER keeps the icon at its own size instead of cropping it like the thumbnails.
			image.setScaleType(ScaleType.CENTER);
			image.setImageDrawable(placeholderDrawable);
			overlay.setVisibility(View.INVISIBLE);
			indexLabel.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
