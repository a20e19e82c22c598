/*
 * Turns a row tap into an ItemClickEvent posted on the app event bus. The event carries the row's
 * view, video and position, plus the owning adapter's source tag, page and compact flag. When the
 * adapter has trackClicks set, a dotclick stat is sent first.
 */
package com.ixrovik.video.adapter;

import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.stats.StatsTracker;

class ItemClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final Video video;
    final int position;

    ItemClickListener(VideoListAdapter adapter, Video video, int position) {
        this.adapter = adapter;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.trackClicks) {
            StatsTracker.trackEvent(adapter.sourceTag, "dotclick");
        }

        VideoListAdapter.ItemClickEvent event = new VideoListAdapter.ItemClickEvent();
        event.view = v;
        event.video = video;
        event.sourceTag = adapter.sourceTag;
        event.position = position;
        event.compactLayout = adapter.compactLayout;
        event.sourcePage = adapter.sourcePage;

        // If both a category and a tag are set, the tag's id_name label wins because it is written
        // last, e.g. tag 7 "News" gives 7_News over the category label.
        Category category = adapter.category;
        if (category != null) {
            event.sourcePage = adapter.sourcePage;
            event.categoryLabel = category.idNumber + "_" + category.label;
        }

        if (adapter.tag != null) {
            event.sourcePage = adapter.sourcePage;
            event.categoryLabel = adapter.tag.tagId + "_" + adapter.tag.name;
        }

        ServiceManager.getInstance().getEventBus().post(event);
    }
}
