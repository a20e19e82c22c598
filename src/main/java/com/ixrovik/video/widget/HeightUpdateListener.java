/*
 * Applies each animated height value to a row's layout params during the collapse, and keeps the
 * owner's touch handling off for the whole run so no new swipe starts on the shrinking row.
 */
package com.ixrovik.video.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SwipeDismissTouchListener owner;
    final ViewGroup.LayoutParams params;
    final View       view;

    HeightUpdateListener(final SwipeDismissTouchListener owner,
            final ViewGroup.LayoutParams params, final View view) {
        this.owner = owner;
        this.params = params;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        owner.touchEnabled = false;
        params.height = (Integer) valueAnimator.getAnimatedValue();
        view.setLayoutParams(params);
    }
}
