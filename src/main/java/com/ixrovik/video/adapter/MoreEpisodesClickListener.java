package com.ixrovik.video.adapter;

import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.fragment.DramaSelectFragment;
import com.ixrovik.video.util.Analytics;

/**
 * Asks the episode picker to show, passing the adapter's items and the clicked position.
 */
class MoreEpisodesClickListener implements View.OnClickListener {
    final AdVideoFlowAdapter holder;
    final int position;

    MoreEpisodesClickListener(AdVideoFlowAdapter holder, int i) {
        this.holder = holder;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        // Analytics is sent only when an album is set; the event is posted regardless.
        if (holder.album != null) {
            Analytics.trackEvent("common_category", "more_episodes",
                    holder.album.label);
        }

        DramaSelectFragment.DramaSelectEvent event = new DramaSelectFragment.DramaSelectEvent();
        event.show = true;
        event.dramaInfo = holder.items;
        event.episodeInfo = position;
        ServiceManager.getInstance().getEventBus().post(event);
    }
}
