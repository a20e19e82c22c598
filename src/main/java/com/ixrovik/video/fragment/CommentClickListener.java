/*
 * Opens the comment and tag panel for the current video as a child fragment of the detail
 * fragment. It logs the click to both stats trackers and slides the panel in from the bottom. The
 * tag lookup means repeated clicks add the panel at most once.
 */
package com.ixrovik.video.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ixrovik.video.R;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;

import java.util.HashMap;

/**
 * 视频评论点击监听
 */
class CommentClickListener implements View.OnClickListener {
    final VideoDetailFragment fragment;

    CommentClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no current video there is nothing to comment on, so the click is ignored.
        if (fragment.currentVideo == null) {
            return;
        }
        // The fragment must still be attached, or its child fragment manager cannot run a
        // transaction.
        if (fragment.getChildFragmentManager() != null && fragment.isAdded()) {
            FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
            // A panel that already exists under this tag is left alone instead of being stacked a
            // second time.
            if (fragment.getChildFragmentManager().findFragmentByTag("CommentAndTagFragment") == null) {
                CommentAndTagFragment commentFragment = new CommentAndTagFragment(fragment.currentVideo, fragment.page, fragment.gaPage);
                HashMap<String, String> m = new HashMap<>(4);
                m.put("url", fragment.currentVideo.url);
                m.put("urlid", fragment.currentVideo.urlId);
                StatsTracker.trackEventWithParams(fragment.page, "comment", m);
                Analytics.trackEvent(fragment.gaPage, "comment_detail", fragment.fromSource);
                ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                // The panel lies over the suggestion list, under the player.
                ft.add(R.id.bottom_info, commentFragment, "CommentAndTagFragment");
                // Allowing state loss keeps a click that lands after the activity saved its state
                // from throwing; the panel is then simply not restored.
                ft.commitAllowingStateLoss();
            }
        }
    }
}
