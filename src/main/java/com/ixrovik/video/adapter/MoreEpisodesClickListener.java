/*
 * The posted event carries the adapter's items list reference and the episode count fixed when the
 * listener was built. Analytics runs first, and only when the adapter has an album.
 */
package com.ixrovik.video.adapter;

import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.fragment.DramaSelectFragment;
import com.ixrovik.video.util.Analytics;

/**
 * Asks the episode picker to show, passing the adapter's items and the episode count.
 */
class MoreEpisodesClickListener implements View.OnClickListener {
    final AdVideoFlowAdapter adapter;
    final int episodeCount;

    MoreEpisodesClickListener(AdVideoFlowAdapter adapter, int episodeCount) {
        this.adapter = adapter;
        this.episodeCount = episodeCount;
    }

    @Override
    public void onClick(View v) {
        // The album label alone is the analytics label; without an album the picker event is still
        // posted.
        if (adapter.album != null) {
            Analytics.trackEvent("common_category", "more_episodes",
                    adapter.album.label);
        }

        DramaSelectFragment.DramaSelectEvent event = new DramaSelectFragment.DramaSelectEvent();
        event.show = true;
        event.dramaInfo = adapter.items;
        event.episodeInfo = episodeCount;
        ServiceManager.getInstance().getEventBus().post(event);
    }
}
