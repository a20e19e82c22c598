/*
 * Turns a tap on a row's share control into a VideoRequest posted on the ServiceManager bus, and
 * whoever subscribes to VideoRequest does the sharing. The video and position are fixed when the
 * listener is built, so a recycled row needs a new listener or a tap shares the old video.
 */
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
class RowShareClickListener implements View.OnClickListener {
    final AdVideoFlowAdapter adapter;
    final Video video;
    /**
     * Row index at construction time; it is used only to build gaLabel.
     */
    final int position;

    RowShareClickListener(AdVideoFlowAdapter adapter, Video video, int position) {
        this.adapter = adapter;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        EventBus eventBus = ServiceManager.getInstance().getEventBus();
        VideoRequest event = new VideoRequest();
        event.video = video;
        event.gaPage = adapter.tag;
        event.shareSource = adapter.type;

        Category category = adapter.album;
        // gaLabel carries id_label_position, for example 3_News_0, and only when an album is set.
        if (category != null) {
            event.gaLabel = category.idNumber + "_" + category.label + "_" +
                    String.valueOf(position);
        }

        eventBus.post(event);
    }
}
