package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.Random;

/**
 * A util for reading and writing files. This class is responsible for
 * saving out images and thumbnails and also some other basic utilities.
 */
public class ThumbnailFiles {

	/**
	 * Stores the image as a JPEG under PrintIO/Thumbnails in app external files, named from the
	 * design id plus a random number; returns the absolute path.
	 */
	public static String saveThumbnail(Context context, Bitmap imageBitmap, int designId) throws IOException {
		return saveBitmap(context, "PrintIO/Thumbnails", imageBitmap, Bitmap.CompressFormat.JPEG, designId, null);
	}

	/**
	 * Read the contents of an app file as a String
	 *
	 * @param context  Usually the current Activity
	 * @param fileName A name of a file in the app's files directory
	 * @return A String containing the contents of the file, or null on failure
	 */
	public static String readFile(Context context, String fileName) {
		try {
			FileInputStream fis = context.openFileInput(fileName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			StringBuilder buffer = new StringBuilder();
			// readLine strips line terminators, so a multi-line file comes back joined with no
			// separators.
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
			fis.close();
			return buffer.toString();
		} catch (java.io.FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the bitmap to a new file in the external files subdirectory dir and returns its
	 * absolute path. A null postfix is treated as empty. If opening the file fails with
	 * FileNotFoundException, the error is logged and thrown on.
	 */
	public static String saveBitmap(Context context, String dir, Bitmap bmp, CompressFormat format, int designId, String postfix) throws IOException {
		FileOutputStream out = null;
		if (postfix == null) {
			postfix = "";
		}
		File dirFile = context.getExternalFilesDir(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		Random rand = new Random();
		String prefix = null;

		long testLong = 0;
		// Draws random longs until the name designId+number is not present on disk; for design 7
		// and draw -42 the test name is "7-42". Existence is checked without the postfix or
		// extension.
		do {
			testLong = rand.nextLong();
			String testName = designId + Long.toString(testLong);
			File testFile = new File(dirFile, testName);
			if (!testFile.exists()) {
				prefix = testName + postfix;
			}
		} while (prefix == null);

		// The extension follows the format: JPEG gives ".jpg", PNG gives ".png", any other format
		// gives ".img".
		prefix += (format == CompressFormat.JPEG) ? ".jpg" : (format == CompressFormat.PNG) ? ".png" : ".img";
		File newFile = new File(dirFile, prefix);
		try {
			out = new FileOutputStream(newFile);
			// Quality 90 applies to JPEG; PNG compression ignores the quality value.
			bmp.compress(format, 90, out);
			out.flush();
		} catch (FileNotFoundException e) {
			Logger.warn("FileUtils", "saveProductPreviewBitmap - File was not found.");
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}

		}

		return newFile.getAbsolutePath();
	}

	/**
	 * Deletes every file in the thumbnail directory on a new background thread and returns at
	 * once; subdirectories are not removed if non-empty.
	 */
	public static void clearThumbnails(final Context context) {
		AppUtils.runInBackground(new Runnable() {
			public void run() {
				File dir = context.getExternalFilesDir("PrintIO/Thumbnails");
				// null when the external storage or the directory is not there
				File[] files = dir != null ? dir.listFiles() : null;
				if (files == null) {
					return;
				}
				for (File file : files) {
					file.delete();
				}
			}
		});
	}

	/**
	 * Write a serializable object to a file. Returns true for success.
	 */
	public static boolean writeObject(Context context, String filename, Object object) {
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any existing file of this name.
			out = new ObjectOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.flush();
			out.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// closes the stream on the error paths too; a second close does nothing
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {}
			}
		}
		return false;
	}

	public static boolean writeString(Context context, String filename, String contents) {
		try {
			OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE));
			out.write(contents);
			out.flush();
			out.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean fileExists(String path) {
		try {
			File file = new File(path);
			return file.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Read a serializable object from a file
	 */
	public static Object readObject(Context context, String filename) {
		Object obj = null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(filename));
			obj = in.readObject();
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// closes the stream on the error paths too; a second close does nothing
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
		return obj;
	}

	/**
	 * Stores the image as a PNG under PrintIO/ProductLayoutImages, named from the product id plus
	 * a random number.
	 */
	public static String saveProductLayoutImage(Context context, Bitmap bmp, int productId) throws IOException {
		return saveBitmap(context, "PrintIO/ProductLayoutImages", bmp, Bitmap.CompressFormat.PNG, productId, null);
	}

	public static boolean deleteFile(String path) {
		try {
			File file = new File(path);
			return file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
