/*
 * Lists Facebook albums. Away from the root, every position moves up by one to make room for the
 * back tile, which has no item.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import print.io.beans.FacebookAlbum;

/**
 * Facebook albums: the user's own (root), or a friend's after a back tile at position 0.
 */
public class FacebookAlbumAdapter extends BaseAlbumAdapter<FacebookAlbum> {

	private boolean root;

	public FacebookAlbumAdapter(Context context, List<FacebookAlbum> albums, boolean root) {
		super(context, albums);
		this.root = root;
	}

	@Override
	public int getCount() {
		return root ? items.size() : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (root) {
			return items.get(position);
		}
		// Position 0, the back tile, gives null; position 3 maps to album 2.
		return position == 0 ? null : items.get(position - 1);
	}

	@Override
	protected String getTitle(FacebookAlbum album) {
		return album.getTitle();
	}

	@Override
	protected String getThumbnailUrl(FacebookAlbum album) {
		return album.getThumbnailUrl();
	}
}
