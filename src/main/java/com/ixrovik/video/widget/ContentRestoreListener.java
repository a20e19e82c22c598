/*
 * Finishes the slide-back animation of a row's content by hiding both side icons and setting the
 * content background back to template_color_c1b, the color it has outside a touch.
 */
package com.ixrovik.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ixrovik.video.R;

class ContentRestoreListener extends AnimatorListenerAdapter {
    final SwipeDismissTouchListener owner;

    ContentRestoreListener(final SwipeDismissTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        owner.leftIconView.setVisibility(View.INVISIBLE);
        owner.rightIconView.setVisibility(View.INVISIBLE);
        owner.contentView.setBackgroundResource(R.color.template_color_c1b);
    }
}
