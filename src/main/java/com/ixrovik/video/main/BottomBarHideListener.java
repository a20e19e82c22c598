/*
 * Sets the bottom bar's layout height on every frame of a height animation. The bar is looked up
 * again on each frame, and each new height goes through setLayoutParams so the layout runs again
 * and the views above it resize.
 */
package com.ixrovik.video.main;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovik.video.R;

/**
 * Shrinks the bottom bar from its full height to 0; the views above it take the room.
 */
class BottomBarHideListener implements ValueAnimator.AnimatorUpdateListener {
    final MainActivity activity;

    BottomBarHideListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View bar = activity.findViewById(R.id.bottom_bar);
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        // The animator must produce Integer values, as ValueAnimator.ofInt does; any other value
        // type makes this cast throw.
        params.height = (Integer) animation.getAnimatedValue();
        bar.setLayoutParams(params);
    }
}
