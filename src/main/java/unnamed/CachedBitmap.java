/*
 * Wraps a decoded bitmap as a drawable and decides when its pixels may be freed. setInUse counts
 * users and marks the bitmap as displayed. setCached records whether a cache still holds it. Both
 * re-run recycleIfUnused, and setCached, setInUse and draw all synchronize on this object. A
 * bitmap that setInUse(true) never marked as displayed is not recycled here.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * A drawable with a reference count. Its bitmap is recycled only after it has been displayed, is
 * not cached and has no references left.
 */
public class CachedBitmap extends BitmapDrawable {
   private int sampleSize;
   private boolean displayed;
   private boolean cached;
   public int refCount;
   /**
    * Captured when the bitmap is recycled, so draw can print where that happened.
    */
   private Throwable recycleStack;
   private String url;

   public CachedBitmap(Resources resources, Bitmap bitmap, int sampleSize, String url) {
      super(resources, bitmap);
      // Runs recycleIfUnused, but displayed is still false at this point, so nothing is recycled.
      this.setCached(false);
      this.refCount = 0;
      this.displayed = false;
      this.sampleSize = sampleSize;
      this.url = url;
   }

   public void setCached(boolean cached) {
      synchronized(this) {
         this.cached = cached;
         if(!cached) {
            this.recycleIfUnused();
         }
      }
   }

   public boolean isInUse() {
      boolean inUse;
      synchronized(this) {
         if(this.refCount > 0) {
            inUse = true;
         } else {
            inUse = false;
         }
      }

      return inUse;
   }

   @SuppressLint({"NewApi"})
   public void recycleIfUnused() {
      // Takes no lock itself. setCached and setInUse call it while holding the lock on this
      // object.
      if(this.displayed && !this.cached && !this.isInUse()) {
         this.recycleStack = new Throwable("Recycled Bitmap Method Stack");
         if(this.getBitmap() != null && !this.getBitmap().isRecycled()) {
            this.getBitmap().recycle();
            return;
         }
      }

   }

   public void setInUse(boolean inUse) {
      synchronized(this) {
         if(inUse) {
            this.displayed = true;
            ++this.refCount;
         } else {
            // Example: the bitmap is displayed, cached and has refCount 1. setInUse(false) drops
            // the count to 0, but cached keeps the bitmap. A later setCached(false) then recycles
            // it.
            --this.refCount;
            this.recycleIfUnused();
         }
      }
   }

   public int getSampleSize() {
      return this.sampleSize;
   }

   @Override
   public void draw(Canvas canvas) {
      synchronized(this) {
         try {
            super.draw(canvas);
         } catch (RuntimeException e) {
            // A RuntimeException while drawing is logged with the url and the recorded recycle
            // stack, then rethrown unchanged.
            Logger.warn("MyBitmap", new StringBuilder("Bitmap url:").append(this.url).toString());
            if(this.recycleStack != null) {
               this.recycleStack.printStackTrace();
            } else {
               Logger.warn("MyBitmap", "Image was recycled by someone else");
            }

            throw e;
         }
      }
   }
}
