/*
 * Opens the detail view for a tapped row of the drama list. The row position indexes the
 * fragment's video list, and the chosen video is wrapped in a VideoDetail event and posted on the
 * shared event bus.
 */
package com.ixrovik.video.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Video;

class DramaSelectItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final DramaSelectFragment fragment;

    DramaSelectItemClickListener(DramaSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Video video = fragment.videoList.get(position);
        com.ixrovik.video.event.VideoDetail detail = new com.ixrovik.video.event.VideoDetail(video);
        detail.sourceType = 1;
        detail.gaPage = "DramaSelect";
        detail.statsPage = "DramaSelect";
        // The label is the raw row position, so the third row gives "2".
        detail.gaLabel = String.valueOf(position);
        ServiceManager.getInstance().getEventBus().post(detail);
    }
}
