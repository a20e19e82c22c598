/*
 * Runs when the detail view's collapse animation finishes. It hides the root view and records view
 * state 2 in the fragment. When resetLayout is set, it also puts the root view back at Y 0, makes
 * the bottom info fully opaque and gives the player full width with wrapped height, so the next
 * expand starts from the full layout.
 */
package com.ixrovik.video.fragment;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图收起监听
 */
class CollapseAnimationListener extends VideoDetailFragment.SimpleAnimatorListener {
    final VideoDetailFragment fragment;
    final boolean resetLayout;

    CollapseAnimationListener(VideoDetailFragment fragment, boolean resetLayout) {
        this.fragment = fragment;
        this.resetLayout = resetLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each view is null-checked separately because the animation can end after the view holder
        // or its views have been cleared.
        if (fragment.viewHolder != null && fragment.viewHolder.rootView != null) {
            fragment.viewHolder.rootView.setVisibility(View.INVISIBLE);
        }
        // The layout is reset only when requested, so a plain collapse leaves the dragged position
        // and player size as they are.
        if (fragment.viewHolder != null && resetLayout) {
            if (fragment.viewHolder.rootView != null) {
                fragment.viewHolder.rootView.setY(0f);
            }
            if (fragment.viewHolder.bottomInfo != null) {
                fragment.viewHolder.bottomInfo.setAlpha(1f);
            }
            if (fragment.viewHolder.playerView != null) {
                ViewGroup.LayoutParams lp = fragment.viewHolder.playerView.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                fragment.viewHolder.playerView.setLayoutParams(lp);
            }
        }
        // DetailHandler skips its orientation change while viewState is 2, so after this the
        // screen no longer follows the sensor.
        fragment.viewState = 2;
    }
}
