/*
 * At animation start, shrinks the content layout to the space left after removing the top and
 * bottom offsets and a panel's height from totalHeight, so the layout is resized before anything
 * moves; only the start callback acts.
 */
package com.ixrovik.video.fragment;

import android.animation.Animator;
import android.widget.FrameLayout;

class HeightReduceStartListener implements Animator.AnimatorListener {

    final MainViewHandler handler;
    final int totalHeight;
    final int  topOffset;
    final int  bottomOffset;
    final float panelHeight;

    HeightReduceStartListener(final MainViewHandler handler, final int totalHeight,
                              final int topOffset, final int bottomOffset, final float panelHeight) {
        this.handler = handler;
        this.totalHeight = totalHeight;
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
        this.panelHeight = panelHeight;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) handler.contentLayout.getLayoutParams();
        // Computed in float because panelHeight is a float, then truncated toward zero; for
        // example 1000 - 50 - 100 - 120.7 gives 729.3, stored as 729.
        params.height =  (int) (totalHeight - topOffset - bottomOffset - panelHeight);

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
