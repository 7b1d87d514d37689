/*
 * Feeds Picasa albums into the shared album list by telling BaseAlbumAdapter which title and
 * thumbnail URL each album shows.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import print.io.beans.PicasaAlbum;

/**
 * The user's Picasa albums.
 */
public class PicasaAlbumAdapter extends BaseAlbumAdapter<PicasaAlbum> {

	public PicasaAlbumAdapter(Context context, List<PicasaAlbum> albums) {
		super(context, albums);
	}

	@Override
	protected String getTitle(PicasaAlbum album) {
		return album.getTitle();
	}

	@Override
	protected String getThumbnailUrl(PicasaAlbum album) {
		return album.getThumbnailUrl();
	}
}
