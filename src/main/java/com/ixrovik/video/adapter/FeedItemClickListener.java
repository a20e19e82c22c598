/*
 * Opens the detail of one video from a feed list. On a tap it builds a VideoDetail for the bound
 * Video, copies the source and tracking fields from the adapter, and posts it on the app event
 * bus. The position given at construction is the row index used in those tracking fields.
 */
package com.ixrovik.video.adapter;

import android.text.TextUtils;
import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.event.VideoDetail;

import de.greenrobot.event.EventBus;

class FeedItemClickListener implements View.OnClickListener {

	final AdVideoFlowAdapter adapter;
	final Video content;
	final int position;

	FeedItemClickListener(AdVideoFlowAdapter adapter, Video content, int position) {
		this.adapter = adapter;
		this.content = content;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		EventBus eventBus = ServiceManager.getInstance().getEventBus();
		VideoDetail detail = new VideoDetail(content);
		// 把排行榜的id和posistion传过去
		if (!TextUtils.isEmpty(adapter.type)) {
			detail.statsPage = adapter.type;
			detail.position = position;
		}
		detail.sourceType = adapter.categoryId;// 来源categoryId
		// Filled only with an album set. The gaLabel reads idNumber_label_position, e.g.
		// "5_top_2" at position 2.
		if (adapter.album != null) {
			detail.gaPage = adapter.tag;
			detail.gaLabel = adapter.album.idNumber + "_" + adapter.album.label + "_" + position; // 来源ID下Position
		}

		eventBus.post(detail);
	}

}
