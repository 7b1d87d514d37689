/*
 * An ImageDownloader built from a GenericPhoto, with no behavior of its own.
 */
package unnamed;

import print.io.beans.GenericPhoto;

public class PhotoDownloadTask extends ImageDownloader {
   public PhotoDownloadTask(GenericPhoto photo) {
      super(photo);
   }
}
