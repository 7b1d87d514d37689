/*
 * Abstract task that copies a URL's content into a local file and skips the download when the file
 * already exists. execute takes the URL and path from the base task and lets subclasses adjust the
 * connection through configureConnection. It then streams 2048-byte chunks to the file and reports
 * percent progress to the listener. Unless cancelled, it ends by calling onDownloadFinished with
 * the outcome, which is true when the file was already there.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import print.io.beans.GenericPhoto;

/***
 * This class downloads an image from a URL into a local file
 */
public abstract class ImageDownloader extends BaseTask
{
    private static final Logger logger = new Logger(ImageDownloader.class);

    public ImageDownloader(GenericPhoto aPhoto)
    {
        super(aPhoto);
    }

    /**
     * Hook run on the new connection before its content length or stream is read, so subclasses
     * can set request options; empty by default.
     */
    protected void configureConnection(URLConnection connection)
    {
    }

    @Override
    protected void execute()
    {
        boolean success = true;

        if (!cancelled)
        {
            // if the file doesn't exist, then download it
            File file = new File(getFilePath());
            if (!file.exists())
            {
                InputStream input = null;
                OutputStream output = null;

                try {
                    URL url = new URL(getUrl());
                    URLConnection connection = url.openConnection();
                    configureConnection(connection);
                    int fileLength = connection.getContentLength();
                    // download the file
                    input = new BufferedInputStream(connection.getInputStream());
                    output = new FileOutputStream(file);

                    byte data[] = new byte[2048];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // Checked after each read, so a cancel stops the copy within one chunk;
                        // the partial file is then deleted and no finish callback fires.
                        if (cancelled) {
                            break;
                        }
                        output.write(data, 0, count);
                        total += count;
                        // publishing the progress.... (only when the length is known, -1 is not)
                        if (fileLength > 0) {
                            // total is a long, so total * 100 cannot overflow on large files; for
                            // example, 2048 of 10,000 bytes gives 20.
                            int percentProgress = (int) (total * 100 / fileLength);

                            listener.onProgress(this, percentProgress);
                        }
                    }

                    output.flush();
                } catch (MalformedURLException e) {
                    success = false;
                    logger.error("Error while downloading image.");
                    e.printStackTrace();

                } catch (IOException e)  {
                    logger.error("Error while downloading image.");
                    e.printStackTrace();

                    success = false;
                } finally {
                    // The broad catches also absorb the exception from a stream that was never
                    // opened and is still null.
                    try {
                        output.close();
                    } catch (Exception e) {}

                    try {
                        input.close();
                    } catch (Exception e) {}
                }

                // A cancelled or failed download leaves a partial file; deleting it stops the
                // exists() check from treating it as complete next time.
                if ((cancelled || !success) && file.exists()) {
                    file.delete();
                }
            }

            if (!cancelled) {
                onDownloadFinished(success);
            }
        }
    }
}
