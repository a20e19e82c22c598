/*
 * Callback for ad-load results: either an error code and message, or a list of ads with its source
 * tag.
 */
package com.ixrovik.video.ad.model;

import java.util.List;

public interface AdCallback {
    void onError(int error, String msg);

    void onAdLoaded(List<AdInfo> ads, String source);

}
