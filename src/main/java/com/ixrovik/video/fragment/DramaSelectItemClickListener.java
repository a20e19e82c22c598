package com.ixrovik.video.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Video;

class DramaSelectItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final DramaSelectFragment fragment;

    DramaSelectItemClickListener(DramaSelectFragment dramaselectfragment) {
        fragment = dramaselectfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        Video video1 = (Video)fragment.videoList.get(i);
        com.ixrovik.video.event.VideoDetail videodetail1 = new com.ixrovik.video.event.VideoDetail(video1);
        videodetail1.sourceType = 1;
        videodetail1.gaPage = "DramaSelect";
        videodetail1.statsPage = "DramaSelect";
        videodetail1.gaLabel = String.valueOf(i);
        ServiceManager.getInstance().getEventBus().post(videodetail1);
    }
}
