package com.ixrovik.video.adapter;

import android.view.View;
import android.widget.ImageView;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.request.LikeRequestHandler;
import com.ixrovik.video.util.AnimationHelper;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.LoadController;
import com.ixrovik.video.stats.StatsTracker;

import java.util.HashMap;

/**
 * Flips the favorite icon's selected state and records the change in LoadController and in stats.
 */
class FavoriteToggleListener implements View.OnClickListener {
    final AdVideoFlowAdapter holder;
    final ImageView favoriteIcon;
    final Video video;
    final int position;

    FavoriteToggleListener(AdVideoFlowAdapter holder, ImageView favoriteIcon, Video video, int i) {
        this.holder = holder;
        this.favoriteIcon = favoriteIcon;
        this.video = video;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // Selected means already favorited, so this branch removes the favorite.
        if (favoriteIcon.isSelected()) {
            AnimationHelper.playEnterAnimation(holder.context, favoriteIcon);
            favoriteIcon.setSelected(false);

            LoadController.instance.requestUrl(video);
            ServiceManager.getInstance().getEventBus().post(new LikeRequestHandler.VideoLikeRequest(video.urlId, 0));

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("url", video.url);
            params.put("pos", String.valueOf(position));
            StatsTracker.trackEventWithParams(holder.type, "unfavor", params);

            // Requires holder.album to be set. The label has the form id_label_position, for
            // example 5_Drama_2.
            Analytics.trackEvent(holder.tag,
                    "favorite_list_cancel", holder.album.idNumber + "_" + holder.album.label + "_" +
                            String.valueOf(position));
        } else {
            AnimationHelper.playExitAnimation(holder.context, favoriteIcon);
            favoriteIcon.setSelected(true);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("url", video.url);
            params.put("pos", String.valueOf(position));
            StatsTracker.trackEventWithParams(holder.type, "favor", params);

            LoadController.instance.addItem(video);
            ServiceManager.getInstance().getEventBus().post(new LikeRequestHandler.VideoLikeRequest(video.urlId, 1));

            Analytics.trackEvent(holder.tag,
                    "favorite_list", holder.album.idNumber + "_" + holder.album.label + "_" +
                            String.valueOf(position));
        }
    }
}
