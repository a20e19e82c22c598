/*
 * Holds, as a process-wide singleton, the disk cache, Volley request queue, image loader and event
 * bus that the app's requests go through. The first getInstance call builds it from the
 * application context. The constructor opens the disk cache, builds the queue, and then the image
 * loader on top of the queue and a BitmapLruCache. Last, it builds the bus and hands it with the
 * disk cache to every request and data handler. The disk cache may be null if opening fails, and
 * each consumer receives that same reference.
 */
package com.ixrovik.video.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixrovik.video.event.handler.CategoryHandler;
import com.ixrovik.video.event.handler.UserDataHandler;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.request.CategoryRequestHandler;
import com.ixrovik.video.request.CommentRequestHandler;
import com.ixrovik.video.request.DeadLinkRequestHandler;
import com.ixrovik.video.request.DiskCacheService;
import com.ixrovik.video.request.EventRequests;
import com.ixrovik.video.request.GcmPushRequestHandler;
import com.ixrovik.video.request.InitRequestHandler;
import com.ixrovik.video.request.LikeRequestHandler;
import com.ixrovik.video.request.RecommendRequester;
import com.ixrovik.video.request.SearchRequestHandler;
import com.ixrovik.video.request.TopicRequestHandler;
import com.ixrovik.video.request.VideoIndexRequestHandler;
import com.ixrovik.video.util.AppInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class ServiceManager {
    /**
     * 20 MB, that is 20 * 1024 * 1024 = 20971520 bytes.
     */
    private static final int DISK_CACHE_SIZE = 20 * 1024 * 1024;
    private static final String CACHE_DIR_NAME = "cache";

    private static ServiceManager instance;
    private final com.jakewharton.disklrucache.DiskLruCache diskCache;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;
    private final EventBus eventBus;

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized ServiceManager getInstance() {
	if (instance == null) {
	    instance = new ServiceManager(MainApplication.getInstance().getApplicationContext());
	}
	return instance;
    }

    private ServiceManager(Context context) {
	if (context == null) {
	    throw new IllegalArgumentException("Context cannot be null");
	}

	// Only the application context is kept, so no activity is held by the singleton.
	context = context.getApplicationContext();

	this.diskCache = openDiskCache(context);
	this.requestQueue = Volley.newRequestQueue(context);
	this.imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(
		diskCache));
	// With throwSubscriberException on, an exception in a subscriber is rethrown to the poster
	// instead of only being logged.
	this.eventBus = EventBus.builder().throwSubscriberException(true).build();
	// Handlers are built last because they need the finished bus and disk cache.
	registerSubscribers(eventBus, diskCache);
    }

    public RequestQueue getRequestQueue() {
	return requestQueue;
    }

    public ImageLoader getImageLoader() {
	return imageLoader;
    }

    public EventBus getEventBus() {
	return eventBus;
    }

    public com.jakewharton.disklrucache.DiskLruCache getDiskCache() {
	return diskCache;
    }

    public <T> void addToRequestQueue(Request<T> request) {
	requestQueue.add(request);
    }

    /**
     * No handler is kept here. Four take only the bus (EventRequests, CategoryHandler,
     * UserDataHandler, DiskCacheService) and the other ten also take the disk cache.
     */
    private static void registerSubscribers(EventBus eventBus, com.jakewharton.disklrucache.DiskLruCache diskCache) {
	new VideoIndexRequestHandler(eventBus, diskCache);
	new CategoryRequestHandler(eventBus, diskCache);
	new InitRequestHandler(eventBus, diskCache);
	new RecommendRequester(eventBus, diskCache);
	new SearchRequestHandler(eventBus, diskCache);
        new EventRequests(eventBus);
	new CategoryHandler(eventBus);
	new UserDataHandler(eventBus);
	new DiskCacheService(eventBus);
	new TopicRequestHandler(eventBus, diskCache);
        new LikeRequestHandler(eventBus, diskCache);
        new GcmPushRequestHandler(eventBus, diskCache);
        new DeadLinkRequestHandler(eventBus, diskCache);
        new CommentRequestHandler(eventBus, diskCache);
    }

    private static com.jakewharton.disklrucache.DiskLruCache openDiskCache(Context context) {
	File cacheDir = getDiskCacheDir(context, CACHE_DIR_NAME);
        com.jakewharton.disklrucache.DiskLruCache cache = null;
	try {
	    // The app version is the cache version, so DiskLruCache discards entries written by
	    // another version. One value per key and a 20 MB limit.
	    cache = com.jakewharton.disklrucache.DiskLruCache.open(cacheDir, AppInfo.getAppVersion(), 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null when opening failed; BitmapLruCache then skips disk reads.
        return cache;
    }

    // Creates a unique subdirectory of the designated app cache directory. Tries to use external
    // but if not mounted, falls back on internal storage.
    @SuppressLint("NewApi")
    private static File getDiskCacheDir(Context context, String uniqueName) {
	// Check if media is mounted or storage is built-in, if so, try and use external cache dir
	// otherwise use internal cache dir
	final String cachePath;
	// External storage is used when it is mounted or is built-in and non-removable.
	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
	    || (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && !Environment.isExternalStorageRemovable())) {
            File externalCacheDir = context.getExternalCacheDir();
            // Falls back to internal cache when the external cache directory is missing.
            cachePath =
                    externalCacheDir != null && externalCacheDir.exists() ? context.getExternalCacheDir().getPath()
			    : context.getCacheDir().getPath();
        } else {
	    cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }
}
