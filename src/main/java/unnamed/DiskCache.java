package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Files of downloaded images in the app's cache folder, one file per image path.
 */
public class DiskCache {

	private final File directory;

	public DiskCache(Context context) {
		directory = new File(context.getCacheDir(), "images");
		directory.mkdirs();
	}

	public File getFile(String filepath) {
		// The file name is the path's hashCode in decimal; for example, the path "a" maps to the
		// file "97".
		return new File(directory, String.valueOf(filepath.hashCode()));
	}

	public void remove(String filepath) {
		getFile(filepath).delete();
	}
}
