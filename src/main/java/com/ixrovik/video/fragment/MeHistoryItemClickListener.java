/*
 * Opens the detail screen for a tapped history row by posting a VideoDetail, built from that
 * HistoryVideo, on the ServiceManager bus.
 */
package com.ixrovik.video.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.HistoryVideo;
import com.ixrovik.video.event.VideoDetail;

import de.greenrobot.event.EventBus;

class MeHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final MeFragment fragment;

    MeHistoryItemClickListener(final MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bus comes from ServiceManager, so the listener needs nothing from the fragment but
        // its adapter.
        EventBus eventBus = ServiceManager.getInstance().getEventBus();

        // The click position is used unshifted as the index into historyAdapter.items. A header
        // row would offset every lookup.
        final HistoryVideo history = fragment.historyAdapter.items.get(position);
        // The HistoryVideo goes where a Video is expected, so history entries open as ordinary
        // videos, and the other source fields keep their defaults.
        final VideoDetail detail = new VideoDetail(history);

        // These strings tag the detail as coming from the history list.
        detail.statsPage = "history";
        detail.gaPage = "his_details";
        detail.position = position;

        eventBus.post(detail);
    }
}
