package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import print.io.beans.GenericPhoto;

/**
 * Gets photos into <directory>/<photo id>.jpg off the calling thread: remote photos are downloaded
 * (PhotoDownloadTask), local ones copied (PhotoCopyTask). The listener hears each photo's progress
 * and end, from the worker threads.
 */
public class PhotoDownloader {

	public interface Listener {
		void onStart();

		void onProgress(GenericPhoto photo, int progress);

		void onDownloaded(GenericPhoto photo, boolean success);
	}

	private File directory;
	private Listener listener;
	/**
	 * At most three photos transfer at once; the rest wait in the executor's queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private List<BaseTask> tasks = new ArrayList<BaseTask>();

	public PhotoDownloader(Context context, File directory) {
		this.directory = directory;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void download(List<GenericPhoto> photos) {
		// The listener must be set before calling download. onStart fires once per call, before
		// any task is queued.
		listener.onStart();
		for (GenericPhoto photo : photos) {
			String url = photo.getImageUrl();
			// Only URLs starting with http: or https: are downloaded; anything else, such as a
			// file path, is copied. Each photo needs a non-null image URL.
			BaseTask task = url.startsWith("http:") || url.startsWith("https:") ? new PhotoDownloadTask(photo) : new PhotoCopyTask(photo);
			task.setStorage(directory);
			task.setListener(new BaseTask.Listener() {

				@Override
				public void onProgress(BaseTask task, int percent) {
					listener.onProgress(task.getPhoto(), percent);
				}

				@Override
				public void onFinished(BaseTask task, boolean success) {
					listener.onDownloaded(task.getPhoto(), success);
				}
			});
			// Locked because cancel may walk the list from another thread while this loop adds to
			// it.
			synchronized (tasks) {
				tasks.add(task);
			}
			executor.execute(task);
		}
	}

	/** Stops the downloads; cancelled ones report nothing. */
	public void cancel() {
		synchronized (tasks) {
			for (BaseTask task : tasks) {
				task.cancel();
			}
		}
		// shutdownNow also interrupts running tasks and drops queued ones. After this, the
		// downloader cannot take new downloads.
		executor.shutdownNow();
	}
}
