/*
 * Opens the detail page for a tapped history entry. It looks up the entry at the tapped position
 * and posts a VideoDetail event built from it on the event bus.
 */
package com.ixrovik.video.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixrovik.video.data.model.HistoryVideo;
import com.ixrovik.video.event.VideoDetail;
import com.ixrovik.video.core.ServiceManager;

import de.greenrobot.event.EventBus;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final HistoryFragment fragment;

	HistoryItemClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HistoryVideo v = fragment.adapter.getEntry(position);
		// A position with no entry produces no event.
		if (v != null) {
			EventBus eventBus = ServiceManager.getInstance().getEventBus();
			VideoDetail detail = new VideoDetail(v);
			// statsPage and gaPage mark the detail as opened from history, with its list
			// position.
			detail.statsPage = "history";
			detail.gaPage = "his_details";
			detail.position = position;
			eventBus.post(detail);
		}
	}
}
