/*
 * Receives ad-load results from the cache manager on behalf of GoAdManager: errors are only
 * logged, and a non-empty batch tagged "facebook" is appended to the manager's shared cachedAds
 * list.
 */
package com.ixrovik.video.ad;

import com.ixrovik.video.ad.model.AdCallback;
import com.ixrovik.video.ad.model.AdInfo;
import com.ixrovik.video.util.Logger;

import java.util.List;

class AdListener implements AdCallback {
    final GoAdManager manager;

    AdListener(GoAdManager goAdManager) {
        this.manager = goAdManager;
    }

    @Override
    public void onError(int code, String msg) {
        Logger.info(manager.TAG, "onError code:" + code + "msg" + msg);
    }

    @Override
    public void onAdLoaded(List<AdInfo> adInfos, String source) {
        // Batches reported under any other source string are dropped.
        if (adInfos.size() > 0 && source.equals("facebook")) {
            manager.cachedAds.addAll(adInfos);
        }
    }

}
