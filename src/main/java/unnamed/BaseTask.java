package unnamed;

import android.net.Uri;

import java.io.File;

import print.io.beans.GenericPhoto;

/**
 * Gets one photo into the file <storage root>/<photo id>.jpg (subclasses download or copy it) and
 * tells its listener the progress and the end. run() does the work on the calling thread; a
 * cancelled task reports nothing.
 */
public abstract class BaseTask implements Runnable {

    public interface Listener {
        void onProgress(BaseTask task, int percent);

        void onFinished(BaseTask task, boolean success);
    }

    /** The folder the photo files are written to. */
    public static class Storage {
        private final File root;

        public Storage(File root) {
            this.root = root;
        }

        public File getRoot() {
            return root;
        }
    }

    protected final GenericPhoto photo;
    protected Storage storage;
    protected Listener listener;
    /**
     * Volatile, so a cancel() from another thread is seen by the thread running the task.
     */
    protected volatile boolean cancelled;

    public BaseTask(GenericPhoto photo) {
        this.photo = photo;
    }

    public GenericPhoto getPhoto() {
        return photo;
    }

    public void setStorage(File root) {
        storage = new Storage(root);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        execute();
    }

    /** The work of the task; by default the copy of copyToSdCard. */
    protected void execute() {
        copyToSdCard();
    }

    /** Copies the photo into its file; a task that has nothing to copy fails. */
    protected void copyToSdCard() {
        // The base task has no source to copy, so it always reports failure.
        finish(false);
    }

    protected void onDownloadFinished(boolean success) {
        finish(success);
    }

    protected void finish(boolean success) {
        // Without a listener the result is dropped.
        if (listener != null) {
            listener.onFinished(this, success);
        }
    }

    /** The photo's file under the storage root. */
    protected String getFilePath() {
        // setStorage must come first, or storage is null. E.g. photo id 42 under /sdcard/pio gives
        // /sdcard/pio/42.jpg.
        return new File(storage.getRoot(), photo.getId() + ".jpg").getAbsolutePath();
    }

    protected String getDestPath() {
        return getFilePath();
    }

    protected String getUrl() {
        return photo.getImageUrl();
    }

    /** The photo's local file: its image url, less a file:// scheme. */
    protected String getSourcePath() {
        String url = photo.getImageUrl();
        return url.startsWith("file:") ? Uri.parse(url).getPath() : url;
    }
}
