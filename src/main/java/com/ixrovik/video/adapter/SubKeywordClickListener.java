/*
 * Handles a tap on a keyword's subtitle when layoutSwapped is true, which puts the subtitle in the
 * left view. It logs the click, records a visit with the subtitle as the searched word, and posts
 * a new SearchItem whose title is that subtitle. Its type copies the code just written to the
 * original item.
 */
package com.ixrovik.video.adapter;

import android.view.View;

import com.ixrovik.video.adapter.SearchHotwordsAdapter.SearchItem;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;

import java.util.HashMap;

class SubKeywordClickListener implements View.OnClickListener {

	final SearchHotwordsAdapter adapter;
	final SearchItem keyword;
	final int historyType;

	SubKeywordClickListener(SearchHotwordsAdapter adapter, int historyType, SearchItem keyword) {
		this.adapter = adapter;
		this.historyType = historyType;
		this.keyword = keyword;
	}

	@Override
	public void onClick(View view) {
		// A fresh item is posted so the receiver searches the subtitle, while the list entry keeps
		// its own title.
		SearchItem sub = new SearchItem();
		// A history row (historyType 2) gives code 6 and any other row gives 2. The code is also
		// stored on the original keyword.
		if (historyType == 2) {// 搜索历史
			Analytics.trackEvent("search_details", "se_history_click", null);
			HashMap<String, String> data = new HashMap<String, String>(4);
			data.put("type", String.valueOf(6));
			data.put("wd", keyword.subtitle);
			keyword.type = 6;
			StatsTracker.trackEventWithParams("search", "visit", data);
		} else {
			Analytics.trackEvent("search_details", "hotwords_click", null);
			HashMap<String, String> data = new HashMap<String, String>(4);
			data.put("type", String.valueOf(2));
			data.put("wd", keyword.subtitle);
			keyword.type = 2;
			StatsTracker.trackEventWithParams("search", "visit", data);
		}
		sub.title = keyword.subtitle;
		sub.type = keyword.type;

		ServiceManager.getInstance().getEventBus().post(sub);
	}

}
