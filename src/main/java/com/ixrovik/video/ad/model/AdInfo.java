/*
 * Source-neutral view of one native ad: display texts, image URLs, a rating, a source tag, the raw
 * ad, and registration of views for interaction.
 */
package com.ixrovik.video.ad.model;

import android.view.View;

import java.util.List;

public interface AdInfo {
    String getTitle();

    int getType();

    String getCoverUrl();

    String getIconUrl();

    String getCallToAction();

    String getBody();

    float getRating();

    String getAdChoicesUrl();

    String getSource();

    Object getRawAd();

    void registerView(View view);

    void registerViews(View view, List<View> clickable);
}
