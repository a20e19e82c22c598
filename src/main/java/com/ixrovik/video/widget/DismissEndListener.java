/*
 * Runs after a dismissed row's height has collapsed to zero. It reports the position through the
 * owner listener's onLeftSwiped, if a listener is set, and re-enables touch. It clears the swiped
 * state and the list's touchInterceptEnabled flag, undoes the fade, slide and icon changes,
 * restores the recorded height and posts a DismissEvent on the app event bus.
 */
package com.ixrovik.video.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovik.video.R;
import com.ixrovik.video.core.ServiceManager;

class DismissEndListener extends AnimatorListenerAdapter {
    final SwipeDismissTouchListener owner;
    final View       view;
    final int height;

    DismissEndListener(final SwipeDismissTouchListener owner, final View view, final int height) {
        this.owner = owner;
        this.view = view;
        this.height = height;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (owner.listener != null) {
            owner.listener.onLeftSwiped(owner.touchedPosition);
        }
        owner.touchEnabled = true;
        owner.swiped  = false;
        owner.listView.touchInterceptEnabled = false;
        owner.swipeView.setAlpha(1f);
        owner.contentView.setAlpha(1f);
        owner.contentView.setTranslationX(0);
        view.setTranslationX(0);
        owner.leftIconView.setVisibility(View.INVISIBLE);
        owner.rightIconView.setVisibility(View.INVISIBLE);
        owner.contentView.setBackgroundResource(R.color.template_color_c1b);
        // Putting the original height back, with the alpha and translation resets above, leaves
        // the row view looking normal if it is shown again.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
        SwipeDismissTouchListener.DismissEvent dismissEvent = owner.new DismissEvent(owner.touchedPosition);
        ServiceManager.getInstance().getEventBus().post(dismissEvent);
    }
}
