/*
 * A serializable wrapper around a SizedCache that stores Bitmaps by String key. put skips null
 * keys and null bitmaps and never replaces an existing entry. remove can also recycle the removed
 * bitmap.
 */
package com.epson.nenga.view.widget;

import android.graphics.Bitmap;

import java.io.Serializable;

import cache.SizedCache;

class ImageCache implements Serializable
{
    static class LruBitmapCache extends SizedCache implements Serializable
    {

        public LruBitmapCache(int maxSize)
        {
            super(maxSize);
        }

    }

    private LruBitmapCache mLruCache;

    ImageCache(int cacheSize)
    {
        init(cacheSize);
    }

    private void init(int cacheSize)
    {
        mLruCache = new LruBitmapCache(cacheSize);
    }

    public Bitmap get(String key)
    {
        // The stored value is cast back to Bitmap, so the cache must hold only bitmaps.
        return (Bitmap) mLruCache.get(key);
    }

    public synchronized void put(String key, Bitmap bitmap)
    {
        if (key != null && bitmap != null)
        {
            // The first bitmap stored under a key wins. A later put with the same key is ignored.
            if (get(key) == null)
            {
                mLruCache.put(key, bitmap);
            }
        }
    }

    public void remove(String key, boolean autoRecycle)
    {
        if (mLruCache != null)
        {
            Bitmap bitmap = (Bitmap) mLruCache.remove(key);
            // A recycled bitmap can no longer be drawn, so pass true only when nothing still
            // displays it.
            if (autoRecycle)
            {
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            }
        }
    }
}
