package com.ixrovik.video.adapter;

import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.event.VideoRequest;

import de.greenrobot.event.EventBus;

/**
 * Posts a VideoRequest for the tapped video, tagged with the adapter's tag and type.
 */
class TrackClickListener implements View.OnClickListener {
    final AdVideoFlowAdapter holder;
    final Video video;
    final int position;

    TrackClickListener(AdVideoFlowAdapter holder, Video video, int i) {
        this.holder = holder;
        this.video = video;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        VideoRequest event = new VideoRequest();
        event.video = video;
        event.categoryId = holder.tag;
        event.query = holder.type;

        Category category = holder.album;
        // sort carries id_label_position, for example 3_News_0, and only when an album is set.
        if (category != null) {
            event.sort = category.idNumber + "_" + category.label + "_" +
                    String.valueOf(position);
        }

        eventBus.post(event);
    }
}
