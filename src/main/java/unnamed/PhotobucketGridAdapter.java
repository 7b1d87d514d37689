/*
 * Grid adapter over Photobucket photos in which position 0 is an extra leading cell with no photo
 * and position n shows photo n-1. getView recycles cells through the ViewHolder kept in the view
 * tag. For a photo, bind loads its thumbnail through ImageLoader.displayPhotobucket and shows the
 * overlay and a number counted from one when the photo is selected. For the leading cell, bind
 * cancels the image view's request and shows the centered placeholder drawable.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import print.io.R;
import print.io.beans.GenericPhoto;
import print.io.beans.PhotobucketPhoto;
import print.io.imageloader.MyImageView;

public class PhotobucketGridAdapter extends SelectablePhotoAdapter<PhotobucketPhoto> implements EmptyStateAdapter {

	public PhotobucketGridAdapter(Context context, ArrayList<PhotobucketPhoto> photos, LinkedHashMap<String, GenericPhoto> selectedPhotosMap) {
		super(context);
		items = photos;
		setSelectedPhotos(selectedPhotosMap);
	}

	@Override
	public int getCount() {
			// One more than the photo count, for the leading cell; an empty list still gives 1.
			return 1 + items.size();
		

	}

	@Override
	public Object getItem(int position) {
		// position 0 is the extra leading item and has no photo
		if (position == 0) {
			return null;
		} else {
			// Shifted by one, so position 1 maps to photo index 0.
			return items.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled view brings its holder in the tag; only a new view is inflated and looked up.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.grid_item_image_upload, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		holder.bind(position);

		return view;
	}

	/**
	 * Caches the image, overlay and index views of one cell so bind can update them without
	 * further lookups.
	 */
	class ViewHolder {
		private TextView indexText;
		private MyImageView imageView;
		private View overlay;

		public ViewHolder(View view) {
			imageView = (MyImageView) view.findViewById(R.id.imageview_image);
			overlay = view.findViewById(R.id.overlay_translucent);
			indexText = (TextView) view.findViewById(R.id.textview_image_index);
		}

		public void bind(int position) {
			PhotobucketPhoto photo = (PhotobucketPhoto) getItem(position);
			if (photo != null) {
				ImageLoader.displayPhotobucket(context, photo.getThumbnailUrl(), imageView, ScaleType.CENTER_CROP, R.drawable.placeholder_featured, ScaleType.CENTER_CROP, imageSize, null);
				// The number shown is getIndexOfPhoto plus one: index 0 shows 1.
				if (photo.isSelected()) {
					overlay.setVisibility(View.VISIBLE);
					indexText.setVisibility(View.VISIBLE);
					indexText.setText("" + (1 + photo.getIndexOfPhoto()));
				} else {
					overlay.setVisibility(View.INVISIBLE);
					indexText.setVisibility(View.INVISIBLE);
				}
			} else {
				// The leading cell may be recycled from a photo cell, so that cell's request is
				// cancelled and its overlay and number hidden before the placeholder is set.
				ImageLoader.cancelRequest(imageView);
				imageView.setScaleType(ScaleType.CENTER);
				imageView.setImageDrawable(placeholderDrawable);
				overlay.setVisibility(View.INVISIBLE);
				indexText.setVisibility(View.INVISIBLE);
			}

		}
	}

}
