/*
 * Handles taps in the suggestion list of the video detail page. It logs a playend stat for the
 * video that is playing and reads the tapped video. It advances the playlist for the
 * "recommend_se" tag, bumps the shared floor counter and the load offset, then starts the new
 * video. After that it logs clickplay stats with the position, floor and source type. Any
 * exception is printed, so a failing tap does nothing further instead of propagating.
 */
package com.ixrovik.video.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.PlaylistPager;

import java.util.HashMap;

/**
 * 推荐视频列表监听
 */
class RelatedItemClickListener implements AdapterView.OnItemClickListener {
    final VideoDetailFragment fragment;

    RelatedItemClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position 0 is ignored
        if (position == 0) {
            return;
        }
        try {
        	// Playend is logged only when the player is actually playing, together with its
        	// current time in milliseconds.
        	if (fragment.viewHolder != null && fragment.viewHolder.player != null && fragment.viewHolder.player.isPlaying() && fragment.currentVideo != null) {
                HashMap<String, String> m = new HashMap<>(4);
                m.put("url", fragment.currentVideo.url);
                m.put("urlid", fragment.currentVideo.urlId);
                m.put("playtime", String.valueOf(fragment.viewHolder.player.getCurrentTimeMillis()));
                StatsTracker.trackEventWithParams(fragment.page, "playend", m);
            }
            Video v = null;
            try {
                if (fragment.viewHolder != null) {
                    v = (Video) fragment.viewHolder.suggestionList.getAdapter().getItem(position);
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
            if ("recommend_se".equals(fragment.suggestionTag)) {
            	PlaylistPager.instance.movePosition(position);
            	PlaylistPager.instance.getPageItems();
            }
            // floor is static, so it counts suggestion taps across all detail fragments and goes
            // into the stats below.
            VideoDetailFragment.floor++;
            if (fragment.loadEvent != null) {
            	// The offset accumulates positions, so tapping 3 and then 5 adds 8 to its earlier
            	// value.
            	fragment.loadEvent.offset = fragment.loadEvent.offset + position;
            }
            
            // When YouTube playback is available the video is played directly; otherwise it is
            // loaded by its source.
            if(fragment.isYoutubeAvailable()){
				fragment.playVideo(v, "playview", fragment.suggestionGaPage);
			}else{
				fragment.loadVideoWithSource(v, "playview", fragment.suggestionGaPage);
			}
            
            HashMap<String, String> m = new HashMap<String, String>(6);
            m.put("pos", String.valueOf(position));
            if (v != null) {
                m.put("url", v.url);
                m.put("urlid", v.urlId);
            }
            m.put("floor", String.valueOf(VideoDetailFragment.floor));
            if (v != null && !TextUtils.isEmpty(v.from)) {
                // Source "recom" is reported as type 1 and "rand" as type 2; any other source
                // sends no type.
                if ("recom".equals(v.from)) {
                    m.put("type", "1");
                } else if ("rand".equals(v.from)) {
                    m.put("type", "2");
                }
            }
            // Clickplay is tracked only for show type 0.
            if(v!=null && v.videoShowType == 0) {
            	StatsTracker.trackEventWithParams(fragment.suggestionTag, "clickplay", m);
            	Analytics.trackEvent(fragment.suggestionGaPage, "clickplay", "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
