/*
 * Fits PhotobucketAlbum into BaseAlbumAdapter by giving, for each album, the title and thumbnail
 * URL that the base class asks for.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import print.io.beans.PhotobucketAlbum;

/**
 * The user's Photobucket albums.
 */
public class PhotobucketAlbumAdapter extends BaseAlbumAdapter<PhotobucketAlbum> {

	public PhotobucketAlbumAdapter(Context context, List<PhotobucketAlbum> albums) {
		super(context, albums);
	}

	@Override
	protected String getTitle(PhotobucketAlbum album) {
		return album.getTitle();
	}

	@Override
	protected String getThumbnailUrl(PhotobucketAlbum album) {
		return album.getThumbnailUrl();
	}
}
