/*
 * Handles a tap on a topic cover in the search list. It sends one stats event and one analytics
 * event keyed by the tag, then posts a VideoResult on the app event bus.
 */
package com.ixrovik.video.adapter;

import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.LoadController.VideoResult;

import java.util.HashMap;

/**
 * Opens a topic by posting a VideoResult with url "taglist" and the tapped tag as topic.
 */
class TopicClickListener implements View.OnClickListener {

	final SearchHotwordsAdapter adapter;
	final PlayTag tag;

	TopicClickListener(SearchHotwordsAdapter adapter, PlayTag tag) {
		this.adapter = adapter;
		this.tag = tag;
	}

	@Override
	public void onClick(View v) {
		VideoResult result = new VideoResult();
		result.topic = tag;

		// The stats map carries only the tag id.
		HashMap<String, String> data = new HashMap<String, String>(3);
		data.put("tag", result.topic.tagId);
		StatsTracker.trackEventWithParams("taglist", "labelclick", data);

		result.url = "taglist";
		// The analytics label joins id and name with an underscore, for example "12_news" for
		// tagId "12" and name "news".
		Analytics.trackEvent("topic_details", "visit", result.topic.tagId + "_" + result.topic.name);

		ServiceManager.getInstance().getEventBus().post(result);
	}

}
