/*
 * Retries the detail screen's suggestions: a detail opened from search asks SearchRequestHandler
 * again with its search word and position, any other asks RecommendRequester for the current
 * video. Either way the error view hides and loading shows.
 */
package com.ixrovik.video.fragment;

import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.request.RecommendRequester;
import com.ixrovik.video.request.SearchRequestHandler;

class ReloadClickListener implements android.view.View.OnClickListener {
    final VideoDetailFragment fragment;

    ReloadClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {



        if(fragment.loadEvent == null || !fragment.loadEvent.fromSearch) {
            // With no loadEvent no request is posted, but the views below still switch to loading.
            if(fragment.loadEvent != null) {
                ServiceManager.getInstance().getEventBus().post(new RecommendRequester.RecommendRequest(null, VideoDetailFragment.class, fragment.currentVideo, true, true,fragment.sourceType, fragment.loadEvent.useRecommend));
            }
        } else {
            ServiceManager.getInstance().getEventBus().post(new SearchRequestHandler.RecommendVideoRequest(fragment.loadEvent.searchWord, fragment.loadEvent.position));

        }
        fragment.setErrorVisible(false);
        fragment.showSuggestionLoading();
    }
}
