/*
 * On each frame of an integer animation, moves the title, indicator and view pager together so
 * they stay stacked from the animated position.
 */
package com.ixrovik.video.fragment;

import android.animation.ValueAnimator;

class PanelOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MainViewHandler handler;
    final int textViewHeight;
    final float panelHeight;

    PanelOffsetUpdateListener(final MainViewHandler handler, final int textViewHeight,
                              final float panelHeight) {
        this.handler = handler;
        this.textViewHeight = textViewHeight;
        this.panelHeight = panelHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; a float animator
        // would fail this cast.
        int position = (Integer) animation.getAnimatedValue();

        handler.titleView.setY(-textViewHeight + position);
        handler.indicatorView.setY(position);
        // With position 0, textViewHeight 40 and panelHeight 60, the Y values are -40, 0 and 100.
        handler.viewPager.setY(position + textViewHeight + panelHeight);
    }
}
