/*
 * Feeds a list of PhoneAlbum objects to a grid, one recycled grid_item_album cell per album.
 * getView inflates a cell only when no convertView is offered and stores an AlbumViewHolder in the
 * view's tag. The holder's bind then pulls the album back through getItem to fill the thumbnail
 * and title.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import print.io.R;
import print.io.beans.PhoneAlbum;
import print.io.imageloader.MyImageView;

public class AlbumGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<PhoneAlbum> albums;
	/**
	 * One third of the screen width in pixels, computed once in the constructor and passed to the
	 * image loader as the target thumbnail size; a 1080 px wide screen gives 360.
	 */
	private int thumbnailSize;

	public AlbumGridAdapter(Context context, List<PhoneAlbum> albums) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.albums = albums;
		thumbnailSize = AppUtils.getScreenWidth(context)/3;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder;
		if (convertView != null) {
			holder = (AlbumViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.grid_item_album, parent,
					false);
			holder = new AlbumViewHolder(convertView);
			convertView.setTag(holder);
		}
		holder.bind(position);
		return convertView;
	}

	class AlbumViewHolder {
		private MyImageView imageView;
		private TextView nameView;
		private TextView countView;

		public AlbumViewHolder(View v) {
			imageView = (MyImageView) v.findViewById(R.id.imageview_image);
			nameView = (TextView) v.findViewById(R.id.textview_album_name);
			countView = (TextView) v.findViewById(R.id.textview_photos_count);
		}
		public void bind(int position) {
			PhoneAlbum currentAlbum = (PhoneAlbum) getItem(position);
			if (currentAlbum != null) {
				ImageLoader.display(context, currentAlbum.getThumbnailUrl(), imageView, R.drawable.placeholder_featured, thumbnailSize, null);
				 nameView.setText(currentAlbum.getTitle());
				 // The photo count view is hidden on every bind, so no count is ever shown.
				 countView.setVisibility(View.GONE);
			}
		}
	}
}
