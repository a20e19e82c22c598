/*
 * When the slide-out animation of a dismissed row ends, starts collapsing that row's height, using
 * the owner's current swipe view and touched position.
 */
package com.ixrovik.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CollapseEndListener extends AnimatorListenerAdapter {
    final SwipeDismissTouchListener owner;

    CollapseEndListener(final SwipeDismissTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        owner.collapseItem(owner.swipeView, owner.touchedPosition);
    }
}
