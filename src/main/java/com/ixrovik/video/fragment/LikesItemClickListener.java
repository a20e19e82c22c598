/*
 * Opens the detail page for a tapped favorite. It posts a VideoDetail built from the adapter's
 * video at that index. The event is tagged with page "favor", GA page "fav_details" and the list
 * index.
 */
package com.ixrovik.video.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.event.VideoDetail;
import com.ixrovik.video.core.ServiceManager;

import de.greenrobot.event.EventBus;

class LikesItemClickListener implements AdapterView.OnItemClickListener {
	final LikesFragment fragment;

	LikesItemClickListener(LikesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		FavoriteVideo v = fragment.adapter.getVideo(index);
		EventBus eventBus = ServiceManager.getInstance().getEventBus();
		VideoDetail detail = new VideoDetail(v);
		detail.statsPage = "favor";
		detail.position = index;
		detail.gaPage = "fav_details";
		eventBus.post(detail);
	}
}
