/*
 * Abstract ad cache driven by GoAdManager, which sets a callback, loads, reloads and clears it.
 */
package com.ixrovik.video.ad.cache;

import com.ixrovik.video.ad.model.AdCallback;

public abstract class CacheManager {

    public abstract void load();

    public abstract int getCachedCount();

    public abstract void clearCache();

    public abstract void setListener(AdCallback callback);
}
