/*
 * Forces a view's selected state off at the start and at the end of an animation, so the view is
 * unselected once the animation is over.
 */
package com.ixrovik.video.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Marks the view unselected both when the animation starts and when it ends; the twin of
 * SelectOnAnimationListener.
 */
final class EnterAnimationListener implements AnimationListener {
    final View view;

    EnterAnimationListener(View view) {
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
        view.setSelected(false);
    }

    /**
     * Repeats need no action; the state has already been set at the start.
     */
    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationEnd(Animation animation) {
        view.setSelected(false);
    }
}
