package app.glyph;

import android.graphics.Bitmap;
import android.util.LruCache;

public abstract class BitmapCache {

    private static LruCache cache;

    public static void put2(String key, Bitmap value) {
        // Check if the key does not already exist in the cache
        if (get2(key) == null) {
            getCache().put(key, value);
        }
    }

    // Function to get a Bitmap from the cache by key
    public static Bitmap get2(String key) {
        return (Bitmap) getCache().get(key);
    }

    // Function to get the cache, lazily initializing if necessary
    public static LruCache getCache() {
        if (cache == null) {
            // The limit is in bytes, a quarter of the maximum heap. For example, a 256 MB heap
            // gives 64 MB, so sizeOf must also return bytes.
            long maxMemory = Runtime.getRuntime().maxMemory();
            int maxSize = (int) Math.min(Integer.MAX_VALUE, maxMemory / 4);

            cache = new LruCache(maxSize) {
                protected int bitmapSize(String key, Bitmap bitmap) {
                    // Falls back to rowBytes × height when getByteCount reports zero.
                    if (bitmap.getByteCount() == 0) {
                        return bitmap.getRowBytes() * bitmap.getHeight();
                    }
                    int byteCount = bitmap.getByteCount();
                    return byteCount;
                }

                @Override
                protected int sizeOf(Object key, Object bitmap) {
                    return bitmapSize((String) key, (Bitmap) bitmap);
                }
            };
        }
        return cache;
    }

    public static void clear() {
        // Does not create the cache when it has never been used.
        if (cache != null) {
            ((LruCache) cache).evictAll();
        }
    }

    public static void remove2(String key) {
        getCache().remove(key);
    }
}
