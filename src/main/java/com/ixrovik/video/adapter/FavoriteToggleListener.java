/*
 * Toggles a video's favorite state on tap, using the icon's selected flag as the current state.
 * Each direction flips the icon with an animation, updates LoadController's favorites, posts a
 * VideoLikeRequest on the event bus (1 to like, 0 to unlike), and records the change with
 * StatsTracker and Analytics. The position fixed at construction is the row index reported to
 * both.
 */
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

class FavoriteToggleListener implements View.OnClickListener {
    final AdVideoFlowAdapter adapter;
    final ImageView favoriteIcon;
    final Video video;
    final int position;

    FavoriteToggleListener(AdVideoFlowAdapter adapter, ImageView favoriteIcon, Video video, int position) {
        this.adapter = adapter;
        this.favoriteIcon = favoriteIcon;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Selected means the video is already a favorite, so this branch removes it.
        if (favoriteIcon.isSelected()) {
            AnimationHelper.playEnterAnimation(adapter.context, favoriteIcon);
            favoriteIcon.setSelected(false);

            LoadController.instance.removeFavorite(video);
            ServiceManager.getInstance().getEventBus().post(new LikeRequestHandler.VideoLikeRequest(video.urlId, 0));

            // Both directions send the same url/pos map under adapter.type; only the event name
            // differs, "unfavor" here and "favor" below.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("url", video.url);
            params.put("pos", String.valueOf(position));
            StatsTracker.trackEventWithParams(adapter.type, "unfavor", params);

            // Requires adapter.album to be set. The label has the form id_label_position, for
            // example 5_Drama_2.
            Analytics.trackEvent(adapter.tag,
                    "favorite_list_cancel", adapter.album.idNumber + "_" + adapter.album.label + "_" +
                            String.valueOf(position));
        } else {
            AnimationHelper.playExitAnimation(adapter.context, favoriteIcon);
            favoriteIcon.setSelected(true);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("url", video.url);
            params.put("pos", String.valueOf(position));
            StatsTracker.trackEventWithParams(adapter.type, "favor", params);

            // The local favorite list is updated before the like request goes out, in the same
            // order as the removal branch.
            LoadController.instance.addFavorite(video);
            ServiceManager.getInstance().getEventBus().post(new LikeRequestHandler.VideoLikeRequest(video.urlId, 1));

            Analytics.trackEvent(adapter.tag,
                    "favorite_list", adapter.album.idNumber + "_" + adapter.album.label + "_" +
                            String.valueOf(position));
        }
    }
}
