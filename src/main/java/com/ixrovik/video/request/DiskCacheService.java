/*
 * Stores bitmaps and JSON in a DiskLruCache and reads them back. Callers post a BitmapCacheEntry
 * or JsonCacheEntry on the bus. The bus hands it to a background-thread handler, and save writes
 * the data with the matching StreamEncoder singleton into index 0 of the cache entry. load is
 * static and returns index 0 as a Bitmap, a JSONObject or a String, depending on the type constant
 * it is given.
 */
package com.ixrovik.video.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;
import com.ixrovik.video.event.BaseSubscriber;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes bitmaps and JSON to a DiskLruCache from bus events on a background thread. load reads them
 * back synchronously.
 */
public class DiskCacheService extends BaseSubscriber {

    /**
     * 8192, used as the byte size of the stream buffers and as the char size of the read buffer in
     * readString.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Values for load's type argument. Any value other than TYPE_JSON or TYPE_BITMAP is read as a
     * string, so TYPE_STRING also serves as the fallback.
     */
    public final static int TYPE_STRING = 0;
    public final static int TYPE_JSON = 1;
    public final static int TYPE_BITMAP = 2;

    public DiskCacheService(EventBus bus) {
        super(bus);
    }

    /**
     * save already handles IOException. Anything else thrown here, such as a runtime exception
     * from encoding, is printed and dropped, so the poster gets no signal that the write failed.
     */
    public void onEventBackgroundThread(BitmapCacheEntry entry) {
        try {
            save(entry.key, entry.data, CacheEntry.BitmapStreamEncoder.INSTANCE, entry.cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventBackgroundThread(JsonCacheEntry entry) {
        try {
            save(entry.key, entry.data, CacheEntry.JsonStreamEncoder.INSTANCE, entry.cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only index 0 of the entry. The stream is closed in finally even when encode throws,
     * and the returned flag tells save whether to commit.
     */
    private static boolean writeEntry(Object data, CacheEntry.StreamEncoder encoder, DiskLruCache.Editor editor) throws IOException,
        FileNotFoundException {
        BufferedOutputStream cacheOut = null;
        try {
            cacheOut = new BufferedOutputStream(editor.newOutputStream(0), BUFFER_SIZE);
            return encoder.encode(data, cacheOut);
        } finally {
            if (cacheOut != null) {
                cacheOut.close();
            }
        }
    }

    /**
     * A null or empty key is ignored. DiskLruCache.edit returns null while another edit of the
     * same key is open, and the write is then skipped. The entry is committed only when the
     * encoder reports success; otherwise it is aborted, leaving the previous value. An IOException
     * also aborts, and it is not passed on to the caller.
     */
    public static void save(final String keyStr, final Object data, final CacheEntry.StreamEncoder encoder, final DiskLruCache lruCache) {

        if (keyStr == null || keyStr.length() == 0) {
            return;
        }

        DiskLruCache.Editor editor = null;
        try {

            editor = lruCache.edit(keyStr);
            if (null == editor) {
                return;
            }

            if (writeEntry(data, encoder, editor)) {
                lruCache.flush();
                editor.commit();
            } else {
                editor.abort();
            }

        } catch (IOException e) {
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * BitmapFactory.decodeStream returns null when the bytes cannot be decoded, so load then
     * returns null as well.
     */
    private static Bitmap decodeBitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    /**
     * Decodes as UTF-8 and appends chunks until read returns -1 at the end of the stream. The
     * reader is not closed here; load closes the snapshot afterwards.
     */
    private static String readString(InputStream is) throws IOException {
        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        StringBuffer sb = new StringBuffer();
        char[] cb = new char[BUFFER_SIZE];
        int r;
        while ((r = reader.read(cb)) > 0) {
            sb.append(cb, 0, r);
        }
        return sb.toString();
    }

    /**
     * Throws JSONException when the stored text is not a JSON object. load catches it and returns
     * null.
     */
    private static JSONObject readJson(InputStream is) throws JSONException, IOException {
        return new JSONObject(readString(is));
    }

    /**
     * Returns null when the key has no entry, when index 0 has no stream, or on an IO or JSON
     * error. Each branch reads the stream to the end before returning, so closing the snapshot in
     * finally comes only after the value is complete.
     */
    public static Object load(final String keyStr, int type, final DiskLruCache lruCache) {

        DiskLruCache.Snapshot snapshot = null;
        InputStream is = null;
        try {
            snapshot = lruCache.get(keyStr);
            if (snapshot == null) {
                return null;
            }

            final InputStream cache = snapshot.getInputStream(0);

            if (cache == null) {
                return null;
            }

            Object obj = null;
            is = new BufferedInputStream(cache, BUFFER_SIZE);
            switch (type) {
            case TYPE_BITMAP:
                obj = decodeBitmap(is);
                break;
            case TYPE_JSON:
                obj = readJson(is);
                break;
            default:
                obj = readString(is);
                break;
            }

            return obj;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return null;
    }

    /**
     * The super constructor first checks the key and cache, then this one rejects non-Bitmap data.
     * A null bitmap is rejected too, because instanceof is false for null.
     */
    public static class BitmapCacheEntry extends CacheEntry {

        public BitmapCacheEntry(DiskLruCache lruCache, String key, Object data) {
            super(lruCache, key, data);
            if (!(data instanceof Bitmap)) {
                throw new IllegalArgumentException("data must be in type of Bitmap");
            }
        }

        @Override
        protected boolean writeTo(OutputStream out) {
            Bitmap bitmap = (Bitmap) data;
            // JPEG at quality 90. compress returns false when it cannot encode the bitmap.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

    }

    /**
     * The super constructor checks the key and cache, then this one accepts only a JSONObject, so
     * null data is rejected.
     */
    public static class JsonCacheEntry extends CacheEntry {

        public JsonCacheEntry(DiskLruCache lruCache, String key, Object data) {
            super(lruCache, key, data);
            if (!(data instanceof JSONObject)) {
                throw new IllegalArgumentException("data must be in type of JSONObject");
            }
        }

        @Override
        protected boolean writeTo(OutputStream out) throws IOException {
            // getBytes uses the platform default charset, which is UTF-8 on Android, the same
            // charset readString decodes with.
            out.write(data.toString().getBytes());
            return true;
        }
    }

    /**
     * Base for the bus events. The key and cache are required, while data is checked by each
     * subclass. The fields are final and are read on the background thread by the handlers.
     */
    abstract static class CacheEntry {
            public final String key;
            public final Object data;
            public final DiskLruCache cache;
            public CacheEntry(DiskLruCache lruCache, String key, Object data) {
                if (key == null || lruCache == null) {
                    throw new IllegalArgumentException("Invalid key, data or lruCache");
                }
                this.cache = lruCache;
                this.key = key;
                this.data = data;
            }
            abstract boolean writeTo(OutputStream out) throws IOException;

        public static interface StreamEncoder {
            /**
             * Writes data to out and returns true when save should commit the entry, or false when
             * it should abort it.
             */
            public boolean encode(Object data, OutputStream out) throws IOException;
        }

        public static class JsonStreamEncoder implements StreamEncoder {

            public static final JsonStreamEncoder INSTANCE = new JsonStreamEncoder();

            @Override
            public boolean encode(Object data, OutputStream out) throws IOException {
                try {
                    // Writes the text of any object it is given, not only of a JSONObject.
                    out.write(data.toString().getBytes());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        
        public static class BitmapStreamEncoder implements StreamEncoder {
            
            public static final BitmapStreamEncoder INSTANCE = new BitmapStreamEncoder();
            
            @Override
            public boolean encode(Object data, OutputStream out) {
                Bitmap bitmap = (Bitmap) data;
                // A false result from compress makes save abort the entry instead of committing
                // it.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        
    }
}
