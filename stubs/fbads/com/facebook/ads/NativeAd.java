// Stand-in for Facebook Audience Network's NativeAd (AAR only, no jar served): an ad's texts and images, as a test hands them in.
package com.facebook.ads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final String title;
    private final String body;
    private final String callToAction;
    private final Image cover;
    private final Image icon;
    private final List<View> registeredViews = new ArrayList<>();

    /**
     * Unlike the library's NativeAd(Context, placementId), which loadAd fills, this takes the ad's
     * texts and image URLs from the test.
     */
    public NativeAd(String title, String body, String callToAction, String coverUrl, String iconUrl) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.cover = coverUrl == null ? null : new Image(coverUrl);
        this.icon = iconUrl == null ? null : new Image(iconUrl);
    }

    // An ad exists here only once it has been handed in, so it is always loaded.
    public boolean isAdLoaded() {
        return true;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdCoverImage() {
        return cover;
    }

    public Image getAdIcon() {
        return icon;
    }

    public void registerViewForInteraction(View view) {
        // Only records views; the library also attaches click handling.
        registeredViews.clear();
        registeredViews.add(view);
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        registerViewForInteraction(view);
        registeredViews.addAll(clickableViews);
    }

    // The views last registered for this ad, the container first.
    public List<View> getRegisteredViews() {
        return registeredViews;
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
