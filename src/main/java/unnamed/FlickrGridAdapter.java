/*
 * Grid adapter that shows one Flickr photo per cell, in list order. Selected photos get a
 * translucent overlay and a selection number. getView reuses a recycled cell through the
 * ViewHolder kept in its tag and rebinds it on every call. bind loads the thumbnail through
 * ImageLoader.displayLocal with center-crop scaling and a placeholder drawable.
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
import print.io.beans.FlickrPhoto;
import print.io.beans.GenericPhoto;
import print.io.imageloader.MyImageView;

public class FlickrGridAdapter extends SelectablePhotoAdapter<FlickrPhoto> {

	public FlickrGridAdapter(Context context, ArrayList<FlickrPhoto> photos, LinkedHashMap<String, GenericPhoto> selectedPhotosMap) {
		super(context);
		items = photos;
		setSelectedPhotos(selectedPhotosMap);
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
		// Every id is 0, so ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled view already carries its holder in its tag. A new view is inflated and given
		// a holder, so findViewById runs once per cell.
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
	 * Caches the image, overlay and index views of one cell, looked up once when the cell is
	 * inflated.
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
			FlickrPhoto photo = (FlickrPhoto) getItem(position);
			if (photo != null) {
				ImageLoader.displayLocal(context, photo.getThumbnailUrl(), imageView, ScaleType.CENTER_CROP, R.drawable.placeholder_featured, ScaleType.CENTER_CROP, imageSize, null);
				// Overlay and number visibility are set on both branches, so a recycled cell never
				// keeps another photo's selection state.
				if (!photo.isSelected()) {
					overlay.setVisibility(View.INVISIBLE);
					indexText.setVisibility(View.INVISIBLE);
				} else {
					overlay.setVisibility(View.VISIBLE);
					indexText.setVisibility(View.VISIBLE);
					// Shows getIndexOfPhoto plus one, so index 0 displays as 1.
					indexText.setText("" + (1 + photo.getIndexOfPhoto()));
				}
			}
		}
	}
}
