/*
 * Fills a grid of album tiles for any album type T. Subclasses supply only the title and cover
 * URL, and getView handles the layout, the image loading and the null back tile. Thumbnails are
 * requested at a third of the screen width, and the photo-count text is hidden on every bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.imageloader.MyImageView;

/**
 * Grid of the albums of one photo source: cover thumbnail and title. A null item is the back tile.
 */
public abstract class BaseAlbumAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> items;
	private int thumbnailSize;

	public BaseAlbumAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		// For example, a screen 1080 px wide gives 1080 / 3 = 360 px per thumbnail.
		thumbnailSize = AppUtils.getScreenWidth(context) / 3;
	}

	protected abstract String getTitle(T album);

	protected abstract String getThumbnailUrl(T album);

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
		if (view == null) {
			view = inflater.inflate(R.layout.grid_item_album, parent, false);
		}
		MyImageView image = (MyImageView) view.findViewById(R.id.imageview_image);
		TextView name = (TextView) view.findViewById(R.id.textview_album_name);
		// Hidden again on every call, because a view can be either newly inflated or recycled.
		view.findViewById(R.id.textview_photos_count).setVisibility(View.GONE);

		@SuppressWarnings("unchecked")
		T album = (T) getItem(position);
		if (album != null) {
			ImageLoader.displayLocal(context, getThumbnailUrl(album), image, ScaleType.CENTER_CROP, R.drawable.placeholder_featured, ScaleType.CENTER_CROP, thumbnailSize, null);
			name.setText(getTitle(album));
		} else {
			// Cancels any load still pending on a recycled view, so an earlier album's cover
			// cannot later replace the back icon.
			ImageLoader.cancelRequest(image);
			// A recycled album tile carries CENTER_CROP. Album tiles set their scale type again
			// through displayLocal, but the back tile has to reset it here.
			image.setScaleType(ScaleType.CENTER);
			image.setImageResource(android.R.drawable.ic_menu_revert);
			name.setText(R.string.button_back);
		}
		return view;
	}
}
