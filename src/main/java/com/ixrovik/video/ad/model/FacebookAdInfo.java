/*
 * Adapts one Facebook NativeAd to AdInfo. Each text and image getter checks isAdLoaded first and
 * falls back to a fixed default when the ad is not loaded, so callers can bind views without
 * checking. Type, rating and the AdChoices URL are constants.
 */
package com.ixrovik.video.ad.model;

import android.view.View;

import com.facebook.ads.NativeAd;

import java.util.List;

public class FacebookAdInfo implements AdInfo {

    private NativeAd nativeAd;

    public FacebookAdInfo(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public String getTitle() {
        // The default is a single space, not an empty string, when the ad is not loaded.
        String text = " ";
        if (nativeAd.isAdLoaded()) {
            text = nativeAd.getAdTitle();
        }
        return text;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getCoverUrl() {
        String url = null;
        // Null when the ad is not loaded or has no cover image. getIconUrl follows the same rule
        // for the icon.
        if (nativeAd.isAdLoaded() && nativeAd.getAdCoverImage() != null) {
            url = nativeAd.getAdCoverImage().getUrl();
        }
        return url;
    }

    @Override
    public String getIconUrl() {
        String url = null;
        if (nativeAd.isAdLoaded() && nativeAd.getAdIcon() != null) {
            url = nativeAd.getAdIcon().getUrl();
        }
        return url;
    }

    @Override
    public String getCallToAction() {
        String cta = "";
        if (nativeAd.isAdLoaded()) {
            cta = nativeAd.getAdCallToAction();
        }
        return cta;
    }

    @Override
    public String getBody() {
        String desc = "";
        if (nativeAd.isAdLoaded()) {
            desc = nativeAd.getAdBody();
        }

        return desc;
    }

    @Override
    public float getRating() {
        return 0f;
    }

    @Override
    public String getAdChoicesUrl() {
        return null;
    }

    @Override
    public String getSource() {
        return "facebook";
    }

    @Override
    public Object getRawAd() {
        // Returns this wrapper, not the NativeAd it holds.
        return this;
    }

    @Override
    public void registerView(View view) {
        if (nativeAd.isAdLoaded()) {
            // Exceptions from registration are swallowed, and an unloaded ad registers nothing.
            try {
                nativeAd.registerViewForInteraction(view);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void registerViews(View view, List<View> clickable) {
        if (nativeAd.isAdLoaded()) {
            try {
                nativeAd.registerViewForInteraction(view, clickable);
            } catch (Exception e) {
            }
        }
    }

}
