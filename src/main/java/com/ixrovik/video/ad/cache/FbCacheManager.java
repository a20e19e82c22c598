/*
 * Facebook-backed ad cache: each load builds a fresh NativeAdsManager asking for three ads and
 * listens to it. On success, the static ads list is refilled with one FacebookAdInfo per unique
 * ad. The list is then passed to the callback with source "facebook", the tag AdListener requires.
 * Errors are forwarded to the callback as a code and a message. The list only ever holds the
 * latest batch.
 */
package com.ixrovik.video.ad.cache;

import android.content.Context;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.ixrovik.video.ad.GoAdManager;
import com.ixrovik.video.ad.model.AdCallback;
import com.ixrovik.video.ad.model.AdInfo;
import com.ixrovik.video.ad.model.FacebookAdInfo;
import com.ixrovik.video.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class FbCacheManager extends CacheManager implements NativeAdsManager.Listener {

    private static volatile FbCacheManager instance;
    private String TAG = "FbCacheMgr";
    private static final int AD_COUNT = 3;
    private Context context;
    private NativeAdsManager adsManager;
    private static List<AdInfo> ads = new ArrayList<AdInfo>();
    private AdCallback callback;

    private FbCacheManager(Context context) {
        this.context = context;
    }

    public static FbCacheManager getInstance(Context context) {
        if (instance == null) {
            // Locks on GoAdManager.class, the same monitor that GoAdManager.getInstance uses.
            synchronized (GoAdManager.class) {
                if (instance == null) {
                    instance = new FbCacheManager(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void load() {
        // The field is replaced on every call, so onAdsLoaded reads from whichever manager the
        // latest load created.
        adsManager = new NativeAdsManager(context, "YOUR_PLACEMENT_ID", AD_COUNT);
        adsManager.setListener(this);
        adsManager.loadAds();
    }

    @Override
    public int getCachedCount() {
        return ads.size();
    }

    @Override
    public void clearCache() {
        if (ads.size() > 0) {
            ads.clear();
        }
    }

    @Override
    public void setListener(AdCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onAdsLoaded() {
        int count = adsManager.getUniqueNativeAdCount();
        Logger.debug(TAG, "FbCacheMgr  onAdsLoaded count :" + count);
        // Clearing first drops the previous batch. AdListener copies the elements out with addAll,
        // so GoAdManager's list keeps them.
        ads.clear();
        // Example: a count of 2 pulls two ads with nextNativeAd and adds two wrappers. A count of
        // 0 leaves the list empty, so the callback is skipped.
        while (count > 0) {
            NativeAd nativeAd = adsManager.nextNativeAd();
            ads.add(new FacebookAdInfo(nativeAd));
            count--;
        }

        if (null != callback && ads.size() > 0) {
            callback.onAdLoaded(ads, "facebook");
        }
    }


    @Override
    public void onAdError(AdError adError) {
        Logger.info(TAG, "onError " + adError.getErrorMessage());
        if (null != callback) {
            callback.onError(adError.getErrorCode(), adError.getErrorMessage());
        }
    }
}
