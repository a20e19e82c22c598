/*
 * Runnable posted by the banner's JavaScript bridge: it turns a URL into a Video, wraps it in a
 * VideoDetail event and posts that event on the app's event bus.
 */
package com.ixrovik.video.ad;

import android.text.TextUtils;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.event.VideoDetail;
import com.ixrovik.video.util.Logger;

class PlayTask implements Runnable {
    final BannerViewHandler.JsBridge owner;
    final String url;

    PlayTask(BannerViewHandler.JsBridge js, String url) {
        this.owner = js;
        this.url = url;
    }

    @Override
    public void run() {
        Logger.info(BannerViewHandler.TAG, "gotoPlay--->");
        // A null or empty URL posts nothing.
        if (!TextUtils.isEmpty(url)) {
            Video video = new Video();
            video.url = url;
            VideoDetail event = new VideoDetail(video);
            ServiceManager.getInstance().getEventBus().post(event);
        }
    }
}
