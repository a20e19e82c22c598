/*
 * Toggles the favorite state of the current video, using the heart button's selected state as the
 * current state. A selected heart sends a favorite-remove request, a like value of 0 and the enter
 * animation. An unselected heart sends a favorite-add request, a like value of 1 and the exit
 * animation. Both paths log stats first, and the favorite request is posted on the shared event
 * bus at the end.
 */
package com.ixrovik.video.fragment;

import android.view.View;

import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.event.RequestEvent;
import com.ixrovik.video.event.handler.UserDataHandler;
import com.ixrovik.video.request.LikeRequestHandler;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.AnimationHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 收藏按钮监听
 */
class FavoriteClickListener implements View.OnClickListener {

    final VideoDetailFragment fragment;

    FavoriteClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        RequestEvent event = null;
        // The selected heart means the video is already a favorite, so this branch removes it.
        if (fragment.viewHolder != null && fragment.viewHolder.heartButton.isSelected()) {
            if (fragment.currentVideo != null) {
                HashMap<String, String> m = new HashMap<>(2);
                m.put("url", fragment.currentVideo.url);
                StatsTracker.trackEventWithParams(fragment.page, "unfavor", m);
                Analytics.trackEvent(fragment.gaPage, "favorite_detail_cancel", fragment.fromSource);
                // The heart button is passed with the request, so whoever handles it can update
                // the button.
                event = new UserDataHandler.FavoriteRemoveRequest(fragment.viewHolder.heartButton, true, fragment.currentVideo.url);
                eventBus.post(new LikeRequestHandler.VideoLikeRequest(fragment.currentVideo.urlId, 0));
                AnimationHelper.playEnterAnimation(fragment.getActivity(), fragment.viewHolder.heartButton);
            }
        } else if (fragment.currentVideo != null) {
            HashMap<String, String> m = new HashMap<>(2);
            m.put("url", fragment.currentVideo.url);
            StatsTracker.trackEventWithParams(fragment.page, "favor", m);
            Analytics.trackEvent(fragment.gaPage, "favorite_detail", fragment.fromSource);
            if (fragment.viewHolder != null && fragment.viewHolder.heartButton != null) {
                // The favorite entry is built from the current video, so it keeps the video's data
                // at the time of the click.
                event = new UserDataHandler.FavoriteAddRequest(fragment.viewHolder.heartButton, true, new FavoriteVideo(fragment.currentVideo));
                eventBus.post(new LikeRequestHandler.VideoLikeRequest(fragment.currentVideo.urlId, 1));
                AnimationHelper.playExitAnimation(fragment.getActivity(), fragment.viewHolder.heartButton);
            }
        }
        // The event stays null when no request was built, for example when there is no current
        // video, so nothing is posted.
        if (event != null) {
            eventBus.post(event);
        }
    }
}
