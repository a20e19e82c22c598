/*
 * Handles a tap on the clear-history button in the search screen. It logs an analytics event and
 * posts a newly built SearchHistory object on the app's event bus.
 */
package com.ixrovik.video.adapter;

import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.SearchHistory;
import com.ixrovik.video.util.Analytics;

class CleanHistoryClickListener implements View.OnClickListener {

	final SearchHotwordsAdapter adapter;

	CleanHistoryClickListener(SearchHotwordsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		Analytics.trackEvent("search_details", "sd_history_clean", null);
		// The listener clears nothing itself. It only signals through the bus.
		ServiceManager.getInstance().getEventBus().post(new SearchHistory());
	}

}
