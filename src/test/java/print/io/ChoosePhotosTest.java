package print.io;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.Arrays;

import org.junit.Test;

import print.io.PIOConfig.PhotoSource;

public class ChoosePhotosTest extends SdkTest {

	private GridView grid() {
		return (GridView) driver.current().findViewById(R.id.gridview_photos);
	}

	private void click(int position) {
		GridView g = grid();
		View v = g.getChildAt(position - g.getFirstVisiblePosition());
		g.performItemClick(v, position, 0);
		driver.settle();
	}

	private void dump(String what) {
		GridView g = grid();
		StringBuilder b = new StringBuilder("=== " + what + " toast=" + driver.toast() + " dialog=" + driver.dialog() + "\n");
		BaseAdapter ad = (BaseAdapter) g.getAdapter();
		b.append(ad == null ? "no adapter" : ad.getClass().getSimpleName() + " count=" + ad.getCount() + " children=" + g.getChildCount()).append('\n');
		if (ad != null) for (int i = 0; i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			String d = o == null ? "null" : o.getClass().getSimpleName();
			if (o instanceof print.io.beans.SelectablePhoto) d += " " + ((print.io.beans.SelectablePhoto) o).getImageUrl() + " sel=" + ((print.io.beans.SelectablePhoto) o).isSelected() + "#" + ((print.io.beans.SelectablePhoto) o).getIndexOfPhoto();
			b.append("  ").append(i).append(": ").append(d).append('\n');
		}
		b.append(driver.screen());
		System.out.println(b);
	}

	@Test
	public void probe() throws Exception {
		android.content.ContentResolver r = app.getContentResolver();
		for (String album : new String[] {"Holidays", "Family"}) {
			for (java.io.File f : new java.io.File("stubs/server/data/photos/" + album).listFiles()) {
				android.content.ContentValues v = new android.content.ContentValues();
				v.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, f.getName());
				v.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
				v.put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + album);
				v.put(android.provider.MediaStore.Images.Media.BUCKET_ID, album);
				android.net.Uri u = r.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
				android.database.Cursor d = r.query(u, new String[] {"_data"}, null, null, null);
				d.moveToFirst();
				java.io.File to = new java.io.File(d.getString(0));
				d.close();
				to.getParentFile().mkdirs();
				java.nio.file.Files.copy(f.toPath(), to.toPath());
				System.out.println("INSERTED " + u);
			}
		}
		android.database.Cursor c = r.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id", "_data", "bucket_id", "bucket_display_name", "mime_type", "date_added", "datetaken"}, null, null, null);
		while (c.moveToNext()) {
			StringBuilder b = new StringBuilder("ROW");
			for (int i = 0; i < c.getColumnCount(); i++) b.append(' ').append(c.getString(i));
			System.out.println(b + " exists=" + new java.io.File(c.getString(1)).length());
		}
	}

	public void explore() throws Exception {
		config.setProductIdFromApp(104);
		config.setSkipProductDetails(true);
		config.setProductSkuFromApp("MG-3SQ-4");
		config.setPhotoSources(Arrays.asList(PhotoSource.FACEBOOK, PhotoSource.INSTAGRAM, PhotoSource.FLICKR, PhotoSource.DROPBOX, PhotoSource.PICASA, PhotoSource.PHOTOBUCKET));
		startSdk();
		driver.settle();
		dump("start");
		driver.tap("Facebook"); dump("fb");
		driver.tap("Holidays"); dump("fb holidays");
		click(1); click(2); dump("fb sel");
		driver.back(); dump("fb back");
		driver.tap("Friends"); dump("friends");
		driver.tap("Ann Lee"); dump("ann");
		driver.tap("Family"); dump("ann family");
		click(1); dump("ann sel");
		driver.back(); dump("back1");
		driver.back(); dump("back2");
		driver.tap("Instagram"); dump("insta");
		click(0); dump("insta sel");
		driver.tap("Flickr"); dump("flickr");
		click(5); dump("flickr sel max");
		driver.tap("Dropbox"); dump("dropbox");
		driver.tap("Holidays"); dump("dropbox holidays");
		click(1); dump("dropbox sel");
		driver.back(); dump("dropbox back");
		driver.tap("Picasa"); dump("picasa");
		driver.tap("Family"); dump("picasa family");
		click(1); dump("picasa sel");
		driver.tap("Photobucket"); dump("pb");
		driver.tap("Family"); dump("pb family");
		click(2); dump("pb sel");
		driver.tap("Next"); dump("next");
	}
}
