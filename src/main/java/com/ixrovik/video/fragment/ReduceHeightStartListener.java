/*
 * At animation start, sets the content layout's height to totalHeight minus offset, so it is
 * already shortened while the animation runs; the other three callbacks are empty.
 */
package com.ixrovik.video.fragment;

import android.animation.Animator;
import android.widget.FrameLayout;

class ReduceHeightStartListener implements Animator.AnimatorListener {

    final MainViewHandler handler;
    final int totalHeight;
    final int offset;

    ReduceHeightStartListener(final MainViewHandler handler, final int totalHeight, final int offset) {
        this.handler = handler;
        this.totalHeight = totalHeight;
        this.offset = offset;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) handler.contentLayout.getLayoutParams();
        // Plain integer arithmetic; for example totalHeight 1200 and offset 300 give a height of
        // 900.
        params.height =  totalHeight - offset;

        handler.contentLayout.setLayoutParams(params);
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
