/*
 * Handles taps on the search list, which shows either video results or suggestion strings
 * depending on its wrapped adapter. A result tap records the position in the shared playlist pager
 * and posts a VideoDetail carrying the search context; a suggestion tap logs and tracks it, puts
 * the suggestion in the input and runs a search for it.
 */
package com.ixrovik.video.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.ixrovik.video.adapter.VideoListAdapter;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.event.VideoDetail;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.PlaylistPager;

import de.greenrobot.event.EventBus;

/**
 * 搜索结果视频列表的点击事件，包括搜索结果和搜索建议
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchVideoFragment fragment;
    SearchItemClickListener(final SearchVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        final HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) fragment.resultList.getAdapter();
        // The list carries a header at row 0, so adapter rows are one less: tapping the first
        // result gives i = 1 and position 0.
        final int position = i - 1;

        // The wrapped adapter's type, not any fragment flag, decides whether a result or a
        // suggestion was tapped.
        if (listAdapter.getWrappedAdapter() instanceof VideoListAdapter) {
            // 分发点击事件
            if (fragment.resultAdapter != null) {
                final Video video = (Video) fragment.resultAdapter.getItem(position);

                final VideoDetail detail = new VideoDetail(video);
                // Set before the event is posted, so handlers of it find the pager already at this
                // index.
                PlaylistPager.instance.setPosition(position);

                // 详情页调度
                EventBus eventBus = ServiceManager.getInstance().getEventBus();

                fragment.hideKeyboard();

                detail.statsPage = "search";
                // Here gaLabel carries the position as text.
                detail.searchWord = fragment.searchWord;
                detail.searchType = fragment.searchType;
                detail.position = position;
                detail.gaPage = "search_details";
                detail.gaLabel = String.valueOf(position);
                detail.fromSearch = true;

                eventBus.post(detail);
            }
        } else {
            // 分发搜索建议的事件
            String suggest;
            if (fragment.suggestAdapter != null) {
                suggest = (String) fragment.suggestAdapter.getItem(position);
                fragment.logSearchVisit(suggest, 3);

                Analytics.trackEvent("search_details", "sug_click", "");
                Analytics.trackEvent("search_details", "search_times", "");

                // 分发请求
                // SearchTextWatcher clears this flag on the text change that setInputText makes,
                // instead of requesting suggestions.
                fragment.searching = true;
                fragment.setInputText(suggest);
                // Set after setInputText, so the text watcher runs for that change before these
                // fields take the suggestion's values.
                fragment.searchType = 3;
                fragment.searchWord = suggest;
                fragment.searchState = 1;

                fragment.hideKeyboard();
                fragment.startSearch(suggest);
            }
        }
    }
}
