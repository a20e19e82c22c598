/*
 * The title starts textViewHeight above the top and the moving layout follows its bottom edge, so
 * offset 0 hides the title and an offset equal to textViewHeight shows it fully at 0.
 */
package com.ixrovik.video.fragment;

import android.animation.ValueAnimator;

class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MainViewHandler handler;
    final int textViewHeight;

    SlideUpdateListener(final MainViewHandler handler, final int textViewHeight) {
        this.handler = handler;
        this.textViewHeight = textViewHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int offset = (Integer) animation.getAnimatedValue();

        handler.titleView.setY(-textViewHeight + offset);
        handler.moveLayout.setY(offset);
    }
}
