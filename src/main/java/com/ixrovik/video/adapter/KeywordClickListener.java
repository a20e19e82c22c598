/*
 * Handles a tap on a search keyword's title. It logs the click, records a search visit with the
 * title as the searched word, stamps the item's type and posts that same SearchItem on the event
 * bus. historyType is the child type from SearchHotwordsAdapter, where 2 marks the recent-search
 * group.
 */
package com.ixrovik.video.adapter;

import android.view.View;

import com.ixrovik.video.adapter.SearchHotwordsAdapter.SearchItem;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;

import java.util.HashMap;

class KeywordClickListener implements View.OnClickListener {

	final int historyType;
	final SearchItem keyword;
	final SearchHotwordsAdapter adapter;

	KeywordClickListener(SearchHotwordsAdapter adapter, int historyType, SearchItem keyword) {
		this.adapter = adapter;
		this.historyType = historyType;
		this.keyword = keyword;
	}

	@Override
	public void onClick(View view) {
		// A history row reports code 6 and every other row reports 2. The same number goes into
		// the stats map and into keyword.type.
		if (historyType == 2) {// 搜索历史
			Analytics.trackEvent("search_details", "se_history_click", null);
			HashMap<String, String> data = new HashMap<String, String>(4);
			data.put("type", String.valueOf(6));
			data.put("wd", keyword.title);
			StatsTracker.trackEventWithParams("search", "visit", data);
			keyword.type = 6;
		} else {
			Analytics.trackEvent("search_details", "hotwords_click", null);
			HashMap<String, String> data = new HashMap<String, String>(4);
			data.put("type", String.valueOf(2));
			data.put("wd", keyword.title);
			StatsTracker.trackEventWithParams("search", "visit", data);
			keyword.type = 2;
		}
		// The posted object is the adapter's own SearchItem, so the changed type stays on the list
		// entry.
		ServiceManager.getInstance().getEventBus().post(keyword);
} }
