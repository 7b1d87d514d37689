/*
 * Process-wide LRU cache of CachedBitmap objects, keyed by the hash code of a string key and
 * limited by approximate byte size to an eighth of the VM's maximum heap. The static get, put and
 * remove methods share one lock on the class and treat a null key as a miss or a no-op. They also
 * keep each object's cached flag in step: put sets it, and leaving the cache clears it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public class BitmapCache
{
    private static LruCache<Integer, CachedBitmap> cache = new LruCache<Integer, CachedBitmap>(
            (int)(Runtime.getRuntime().maxMemory() / 8))
    {
        protected int entrySize(Integer aKey, CachedBitmap anObject)
        {
            // Each entry costs its bitmap's byte size plus 10; a 100x100 ARGB_8888 bitmap counts
            // 40,000 + 10 = 40,010, and an entry with no bitmap counts 10.
            return 10 + BitmapCache.getBitmapSize(anObject);
        }

        @Override
        protected void entryRemoved(boolean evicted, Integer key, CachedBitmap anOldValue, CachedBitmap aNewValue)
        {
            super.entryRemoved(evicted, key, anOldValue, aNewValue);

            // Runs on eviction, on explicit removal and when a put replaces an entry, marking the
            // displaced object as no longer cached.
            anOldValue.setCached(false);
        }

        @Override
        protected int sizeOf(Integer key, CachedBitmap anObject)
        {
            return entrySize(key, anObject);
        }
    };

    @SuppressLint("NewApi")
    public static int getBitmapSize(CachedBitmap aCachedObject)
    {
        int result = 0;

        if (aCachedObject != null)
        {
            Bitmap aBitmap = aCachedObject.getBitmap();
            if (aBitmap != null)
            {
                // Before API 12 getByteCount is unavailable, so row bytes times height gives the
                // same byte size.
                if (Build.VERSION.SDK_INT >= 12)
                {
                    result = aBitmap.getByteCount();
                }
                else
                {
                    result = aBitmap.getRowBytes() * aBitmap.getHeight();
                }
            }
        }

        return result;
    }

    public static CachedBitmap getBitmap(String aKey)
    {
        synchronized(BitmapCache.class)
        {
            if (aKey == null)
            {
                return null;
            }
            else
            {
                int key = aKey.hashCode();
                return cache.get(key);
            }
        }
    }

    public static void putBitmap(String aKey, CachedBitmap anObject)
    {
        synchronized(BitmapCache.class)
        {
            if (aKey != null)
            {
                int key = aKey.hashCode();

                // anObject must be non-null, since its flag is set before it is stored.
                anObject.setCached(true);
                cache.put(key, anObject);
            }
        }
    }

    public static void removeBitmap(String aKey)
    {
        synchronized(BitmapCache.class)
        {
            if (aKey != null)
            {
                int key = aKey.hashCode();

                cache.remove(key);
            }
        }
    }

    public BitmapCache()
    {
    }
}
