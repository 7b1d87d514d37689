package unnamed;

import print.io.beans.GenericPhoto;

/**
 * An ImageDownloader built from a GenericPhoto, adding nothing of its own.
 */
public class GenericPhotoItem extends ImageDownloader {
   public GenericPhotoItem(GenericPhoto photo) {
      super(photo);
   }
}
