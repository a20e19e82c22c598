// Stand-in for Facebook Audience Network's NativeAdsManager (AAR only, no jar served): loads no ad unless a test hands it some, then reports them through its listener.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    private static final List<NativeAd> available = new ArrayList<>();

    private final int adCount;
    private final List<NativeAd> loaded = new ArrayList<>();
    private int next;
    private Listener listener;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    /**
     * Ignores context and placementId; ads come only from the pool that handAds fills.
     */
    public NativeAdsManager(Context context, String placementId, int adCount) {
        this.adCount = adCount;
    }

    // A test's own call: the ads that the next loads serve, in order.
    public static synchronized void handAds(List<NativeAd> ads) {
        available.addAll(ads);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // Takes up to adCount of the handed ads; with none, reports no fill.
    public void loadAds() {
        synchronized (NativeAdsManager.class) {
            loaded.clear();
            next = 0;
            while (loaded.size() < adCount && !available.isEmpty()) {
                loaded.add(available.remove(0));
            }
        }
        // The listener is told before loadAds returns, whereas the library reports the result
        // later, asynchronously.
        if (listener == null) {
            return;
        }
        if (loaded.isEmpty()) {
            listener.onAdError(AdError.NO_FILL);
        } else {
            listener.onAdsLoaded();
        }
    }

    public int getUniqueNativeAdCount() {
        return loaded.size();
    }

    public NativeAd nextNativeAd() {
        if (loaded.isEmpty()) {
            return null;
        }
        NativeAd ad = loaded.get(next % loaded.size());
        next++;
        return ad;
    }
}
