/*
 * Handles a tap on a keyword's title when SearchHotwordsAdapter.layoutSwapped is false, which puts
 * the title in the left view. It logs the click, records a visit with the title as the searched
 * word, stamps the item's type and posts the list's own SearchItem on the event bus.
 */
package com.ixrovik.video.adapter;

import android.view.View;

import com.ixrovik.video.adapter.SearchHotwordsAdapter.SearchItem;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;

import java.util.HashMap;

class LeadKeywordClickListener implements View.OnClickListener {

	final int historyType;
	final SearchItem keyword;
	final SearchHotwordsAdapter adapter;

	LeadKeywordClickListener(SearchHotwordsAdapter adapter, int historyType, SearchItem keyword) {
		this.adapter = adapter;
		this.historyType = historyType;
		this.keyword = keyword;
	}

	@Override
	public void onClick(View view) {
		// historyType 2 is the recent-search group and yields code 6; any other group yields 2.
		// keyword.type is set before the stats call, which reads only the map.
		if (historyType == 2) {// 搜索历史
			Analytics.trackEvent("search_details", "se_history_click", null);
			HashMap<String, String> data = new HashMap<String, String>(4);
			data.put("type", String.valueOf(6));
			data.put("wd", keyword.title);
			keyword.type = 6;
			StatsTracker.trackEventWithParams("search", "visit", data);
		} else {
			Analytics.trackEvent("search_details", "hotwords_click", null);
			HashMap<String, String> data = new HashMap<String, String>(4);
			data.put("type", String.valueOf(2));
			keyword.type = 2;
			data.put("wd", keyword.title);
			StatsTracker.trackEventWithParams("search", "visit", data);
		}

		// Posting the original item means its new type persists in the adapter's list.
		ServiceManager.getInstance().getEventBus().post(keyword);
	}

}
