/*
 * Serves Volley image lookups from an in-memory LRU of bitmaps backed by an optional disk cache.
 * Lookups try memory first and then the disk cache. Stores go to memory at once, and the disk
 * write is posted to the event bus as a BitmapCacheEntry for another handler to carry out. Sizes
 * are counted in kilobytes for both the limit and each entry.
 */
package com.ixrovik.video.core;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.ixrovik.video.request.DiskCacheService;
import com.ixrovik.video.util.UrlUtils;

class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private final com.jakewharton.disklrucache.DiskLruCache diskCache;

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    public static int defaultCacheSize() {
        // The limit is one eighth of the maximum heap, in KB. Example: a 256 MB heap gives 262144
        // KB / 8 = 32768 KB.
        return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    }

    public BitmapLruCache(com.jakewharton.disklrucache.DiskLruCache diskCache) {
        this(defaultCacheSize(), diskCache);
    }

    public BitmapLruCache(int maxSize, com.jakewharton.disklrucache.DiskLruCache diskCache) {
        super(maxSize);
        this.diskCache = diskCache;
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        // Kilobytes, using integer division. Example: 100x100 pixels at 400 row bytes is 40000 /
        // 1024 = 39 KB, and a bitmap under 1 KB counts as 0.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap cached = null;
        try {
            cached = get(url);
            // A bitmap found on disk is returned without being put into the memory cache.
            if (cached == null && diskCache != null) {
                cached = (Bitmap) DiskCacheService.load(UrlUtils.toCacheKey(url),
                        DiskCacheService.TYPE_BITMAP, diskCache);
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory while loading is reported as a miss, so ImageLoader fetches
            // the image again.
            cached = null;
        }
        return cached;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
        // the disk write is done by a subscriber on the event bus
        String key = UrlUtils.toCacheKey(url);
        // An empty cache key skips the disk write, but the bitmap is still kept in memory.
        if (!TextUtils.isEmpty(key)) {
            ServiceManager.getInstance().getEventBus().post(new DiskCacheService.BitmapCacheEntry(diskCache, key, bitmap));
        }
    }
}
