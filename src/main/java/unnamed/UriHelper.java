package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Checks and conversions for image URIs: content URIs, local files and remote URLs.
 */
public class UriHelper {

	/**
	 * An image URI the SDK can load: http(s), file or content URI, or an absolute file path.
	 */
	public static boolean isValid(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return false;
		}
		String scheme = Uri.parse(uri).getScheme();
		// Without a scheme only absolute paths pass, so "photos/a.jpg" is refused. The scheme must
		// match whole and in lower case: "http" and "https" pass, but "HTTP" does not.
		return scheme == null ? uri.startsWith("/") : scheme.matches("https?|file|content");
	}

	public static boolean isContentUri(String uri) {
		// uri must not be null, and only the exact lower-case prefix counts.
		return uri.startsWith("content://");
	}

	/**
	 * True for a file path or a file or content URI, false for a remote URL.
	 */
	public static boolean isLocalFile(String uri) {
		String scheme = Uri.parse(uri).getScheme();
		// Anything without a scheme counts as local, including a relative path.
		return scheme == null || scheme.equals("file") || scheme.equals("content");
	}

	/**
	 * The file path behind a content URI (the media store's DATA column); the URI's path when
	 * the provider has none.
	 */
	public static String resolvePath(Context context, Uri uri) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
				null, null);
		// The query may return null or no rows. Only the first row is read.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		// For example, a file URI has no DATA row and gives its own path.
		return path != null ? path : uri.getPath();
	}
}
