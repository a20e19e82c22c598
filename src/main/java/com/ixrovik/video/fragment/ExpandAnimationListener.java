/*
 * Runs during the detail view's expand animation. At start it makes the root view visible so the
 * animation can be seen. At the end it records view state 3, saves the player container width and
 * makes the root clickable. For a newly opened video it also posts one recommendation request on
 * the event bus.
 */
package com.ixrovik.video.fragment;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;

import com.ixrovik.video.request.RecommendRequester;
import com.ixrovik.video.core.ServiceManager;

/**
 * 视图展开监听
 */
class ExpandAnimationListener extends VideoDetailFragment.SimpleAnimatorListener {
    final VideoDetailFragment fragment;

    ExpandAnimationListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (fragment.viewHolder != null && fragment.viewHolder.rootView != null) {
            fragment.viewHolder.rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.viewState = 3;
        if (fragment.viewHolder != null && fragment.viewHolder.playerContainer != null) {
            // The player width is read only after the animation ends, when the container has its
            // final expanded size.
            fragment.playerWidth = fragment.viewHolder.playerContainer.getWidth();
        }
        if (fragment.viewHolder != null && fragment.viewHolder.rootView != null) {
            fragment.viewHolder.rootView.setClickable(true);
        }
        // isNewVideo is cleared first, so later expands of the same video do not request
        // recommendations again.
        if (fragment.isNewVideo && fragment.currentVideo != null) {
            fragment.isNewVideo = false;

            // An empty urlId is passed on as a flag, so the request can cope with a video that has
            // no id.
            boolean noVideoId = TextUtils.isEmpty(fragment.currentVideo.urlId);

            // The load timestamp is taken just before posting, so load time is measured from the
            // request.
            fragment.loadStartTime = System.currentTimeMillis();
            // Without a loadEvent there is no recommend setting to pass on, so no request is sent.
            if (fragment.loadEvent != null) {
                ServiceManager.getInstance().getEventBus().post(new RecommendRequester.RecommendRequest(
                                null, VideoDetailFragment.class, fragment.currentVideo, true, noVideoId, fragment.sourceType, fragment.loadEvent.useRecommend));
            }
        }
    }
}
