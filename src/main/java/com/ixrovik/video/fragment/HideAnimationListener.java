package com.ixrovik.video.fragment;

import android.animation.Animator;

/**
 * 视图隐藏监听
 */
class HideAnimationListener extends VideoDetailFragment.SimpleAnimatorListener {
    final VideoDetailFragment fragment;

    HideAnimationListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // State 4. Width goes back to minimizedWidth, the minimized player width used in moveView.
        fragment.viewState = 4;
        fragment.playerWidth = fragment.minimizedWidth;
        if (fragment.viewHolder != null && fragment.viewHolder.rootView != null) {
            // The hidden layout stops taking clicks.
            fragment.viewHolder.rootView.setClickable(false);
        }
    }

}
