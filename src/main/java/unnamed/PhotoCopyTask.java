/*
 * Copies a photo's source file to its destination path on storage, then reports the outcome
 * through finish unless the task was cancelled. An existing destination file is left as it is and
 * counts as success; a missing source or an unwritable storage root counts as failure.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import print.io.beans.GenericPhoto;

public class PhotoCopyTask extends BaseTask {

    private static final Logger LOG = new Logger(PhotoCopyTask.class);

    public PhotoCopyTask(GenericPhoto photo) {
        super(photo);
    }

    @Override
    protected void copyToSdCard() {
        boolean success = true;

        if (!cancelled) {
            File destFile = new File(getDestPath());
            if (!destFile.exists()) {
                if (storage.getRoot().canWrite()) {
                    File srcFile = new File(getSourcePath());
                    if (srcFile.exists()) {
                        FileInputStream in = null;
                        FileOutputStream out = null;
                        try {
                            in = new FileInputStream(srcFile);
                            out = new FileOutputStream(destFile);

                            // The output is flushed only after the whole stream has been copied.
                            AppUtils.copyStream(in, out);
                            out.flush();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            success = false;
                        }
                        finally {
                            try {
                                // Close failures are ignored; if opening a file threw, that stream
                                // is still null and the resulting exception is caught here too.
                                out.close();
                            }
                            catch (Exception e) { }

                            try {
                                in.close();
                            }
                            catch (Exception e) { }
                        }

                        // A cancel or an error during the copy removes the partial file.
                        if ((cancelled || !success) && destFile.exists()) {
                            destFile.delete();
                        }
                    }
                    else {
                        success = false;
                    }
                }
                else {
                    success = false;
                    LOG.warn("Cannot write to SD card.");
                }
            }

            // A task cancelled during the copy never calls finish, whatever the copy's outcome.
            if (!cancelled) {
                finish(success);
            }
        }
    }

}
