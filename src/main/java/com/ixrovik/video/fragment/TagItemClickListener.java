/*
 * Opens a topic from the tag list. The tapped PlayTag goes into a new VideoResult with url
 * "taglist", which is posted on the event bus. The tap is logged to stats by tag id and to
 * analytics as tag id and name joined by an underscore.
 */
package com.ixrovik.video.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.LoadController.VideoResult;

import java.util.HashMap;

class TagItemClickListener implements AdapterView.OnItemClickListener {
	final VideoTopicFragment fragment;

	TagItemClickListener(VideoTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VideoResult result = new VideoResult();
		// The cast requires the adapter to hold PlayTag items.
		result.topic = (PlayTag) fragment.adapter.getItem(position);
		HashMap<String, String> m = new HashMap<>(3);
		m.put("tag", result.topic.tagId);
		StatsTracker.trackEventWithParams("taglist", "labelclick", m);
		result.url = "taglist";
		Analytics.trackEvent("topic_details", "visit", result.topic.tagId
				+ "_" + result.topic.name);
		ServiceManager.getInstance().getEventBus().post(result);
	}
}
