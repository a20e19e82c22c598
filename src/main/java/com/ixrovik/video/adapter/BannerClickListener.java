/*
 * Handles a banner tap by sending the banner's sourceName either to an in-app handler or to the
 * system as a URI to view, then logs a Banner analytics event.
 */
package com.ixrovik.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ixrovik.video.ad.BannerUrlHolder;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.TrackingSource;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.Analytics;

class BannerClickListener implements View.OnClickListener {
    final AdVideoFlowAdapter adapter;
    final TrackingSource banner;

    BannerClickListener(AdVideoFlowAdapter adapter, TrackingSource banner) {
        this.adapter = adapter;
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        // A banner without a target does nothing and logs nothing.
        if (TextUtils.isEmpty(banner.sourceName)) {
            return;
        }

        try {
            // When extra is "app", the in-app route is used: the URL travels in a BannerUrlHolder
            // posted on the app event bus.
            if ("app".equals(banner.extra)) {
                BannerUrlHolder event = new BannerUrlHolder();
                event.url = banner.sourceName;
                ServiceManager.getInstance().getEventBus().post(event);
            } else {
                Uri uri = Uri.parse(banner.sourceName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The activity is started from the application context, which has no task of its
                // own, so Android requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Context context = MainApplication.getInstance().getApplicationContext();
                context.startActivity(intent);
            }

            // This is reached only if the chosen route didn't throw, so a failed open, such as no
            // app handling the URI, is not counted.
            Analytics.trackEvent("Banner", "banner_click",
                    "ramadan");
        } catch (Exception e) {
        }
    }
}
