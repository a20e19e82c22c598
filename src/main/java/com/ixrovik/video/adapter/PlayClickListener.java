/*
 * Opens a video's details by posting a VideoDetail event for the tapped video on the app event
 * bus.
 */
package com.ixrovik.video.adapter;

import android.text.TextUtils;
import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.event.VideoDetail;

import de.greenrobot.event.EventBus;

class PlayClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final Video video;
    final int position;

    PlayClickListener(VideoListAdapter adapter, Video video, int position) {
        this.adapter = adapter;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        VideoDetail event = new VideoDetail(video);
        // Stats page and position are attached only when the adapter has a non-empty sourceTag.
        if (!TextUtils.isEmpty(adapter.sourceTag)) {
            event.statsPage = adapter.sourceTag;
            event.position = position;
        }

        // The GA page and label come only from a category, formatted as idNumber_label such as
        // 3_Movies; a topic tag is not used here.
        Category category = adapter.category;
        if (category != null) {
            event.gaPage = adapter.sourcePage;
            event.gaLabel = category.idNumber + "_" + category.label;
        }

        eventBus.post(event);
    }
}
