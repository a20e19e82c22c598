/*
 * On each frame of an integer animation, slides the title up by the animated offset and keeps the
 * moving layout at its bottom edge; offset 30 with textViewHeight 50 puts the title at -30 and the
 * layout at 20.
 */
package com.ixrovik.video.fragment;

import android.animation.ValueAnimator;

class SlideOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MainViewHandler handler;
    final int textViewHeight;

    SlideOffsetUpdateListener(final MainViewHandler handler, final int textViewHeight) {
        this.handler = handler;
        this.textViewHeight = textViewHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int offset = (Integer) animation.getAnimatedValue();

        handler.titleView.setY(-offset);
        handler.moveLayout.setY(textViewHeight - offset);
    }
}
