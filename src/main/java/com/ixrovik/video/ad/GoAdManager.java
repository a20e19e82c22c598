/*
 * Process-wide singleton that hands out cached native ads and keeps the cache topped up. init
 * wires FbCacheManager to an AdListener and starts a load. Loaded batches land in the static
 * cachedAds list, and getAd takes ads from its head. When fewer than three ads remain, getAd
 * schedules PrefetchTask to load again. init must run before getAd, because the scheduled prefetch
 * calls cacheManager.
 */
package com.ixrovik.video.ad;

import android.content.Context;
import android.os.Handler;

import com.ixrovik.video.ad.cache.CacheManager;
import com.ixrovik.video.ad.cache.FbCacheManager;
import com.ixrovik.video.ad.model.AdCallback;
import com.ixrovik.video.ad.model.AdInfo;
import com.ixrovik.video.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GoAdManager {
    private static volatile GoAdManager instance;
    String TAG = "GoAdManager";
    static List<AdInfo> cachedAds = null;
    private Runnable prefetchTask = new PrefetchTask(this);
    CacheManager cacheManager;
    private Context context;
    private Handler handler;

    AdCallback listener = new AdListener(this);

    /**
     * Double-checked locking on the volatile field. Only the first caller's context is kept, and
     * the context passed on later calls is ignored.
     */
    public static GoAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GoAdManager.class) {
                if (instance == null) {
                    instance = new GoAdManager(context);
                }
            }
        }

        return instance;
    }

    private GoAdManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null......");
        }
        this.context = context;
        handler = new Handler();
        cachedAds = new ArrayList<AdInfo>();
    }

    public void init() {
        cacheManager = FbCacheManager.getInstance(context);
        cacheManager.setListener(listener);
        cacheManager.load();
    }

    /**
     * Example: with three cached ads, one is removed and two remain, so a reload is posted 100 ms
     * later. An empty cache returns null and also posts a reload.
     */
    public AdInfo getAd() {
        AdInfo nativeAd = null;
        Logger.debug(TAG, "GoAdCache  facebook size :" + cachedAds.size());
        if (cachedAds.size() > 0) {
            nativeAd = cachedAds.remove(0);
        }

        // refill the cache when it is running low
        if (cachedAds.size() < 3) {
            handler.postDelayed(prefetchTask, 100);
        }

        Logger.debug(TAG, "GoNativeAd Object : " + nativeAd);
        return nativeAd;
    }

    public void clearAds() {
        if (cachedAds.size() > 0) {
            cacheManager.clearCache();
            cachedAds.clear();
        }
    }


}
