/*
 * Handles a tap on a keyword's subtitle when layoutSwapped is false, which puts the subtitle in
 * the right view. It logs the click, records a visit with the subtitle as the searched word, and
 * posts a new SearchItem that carries the subtitle as its title. Its type copies the code just set
 * on the original item.
 */
package com.ixrovik.video.adapter;

import android.view.View;

import com.ixrovik.video.adapter.SearchHotwordsAdapter.SearchItem;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;

import java.util.HashMap;

class TrailKeywordClickListener implements View.OnClickListener {
	
	final SearchHotwordsAdapter adapter;
	final SearchItem keyword;
	final int historyType;

	TrailKeywordClickListener(SearchHotwordsAdapter adapter, int historyType,
									 SearchItem keyword) {
		this.adapter = adapter;
		this.historyType = historyType;
		this.keyword = keyword;
	}

	@Override
	public void onClick(View view) {
		// A separate item is posted so the search uses the subtitle and the list's entry keeps its
		// title.
		SearchItem sub = new SearchItem();
		// historyType 2 marks the recent-search group and gives code 6; any other group gives 2.
		// The code is written to the original keyword before being copied.
		if (historyType == 2) {// 搜索历史
			Analytics.trackEvent("search_details", "se_history_click", null);
			HashMap<String, String> data = new HashMap<String, String>(4);
			data.put("type", String.valueOf(6));
			keyword.type = 6;
			data.put("wd", keyword.subtitle);
			StatsTracker.trackEventWithParams("search", "visit", data);
		} else {
			Analytics.trackEvent("search_details", "hotwords_click", null);
			HashMap<String, String> data = new HashMap<String, String>(4);
			data.put("type", String.valueOf(2));
			keyword.type = 2;
			data.put("wd", keyword.subtitle);
			StatsTracker.trackEventWithParams("search", "visit", data);
		}
		sub.title = keyword.subtitle;
		sub.type = keyword.type;

		ServiceManager.getInstance().getEventBus().post(sub);
	}
	
}
