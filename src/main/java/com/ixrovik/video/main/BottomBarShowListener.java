package com.ixrovik.video.main;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovik.video.R;

/**
 * Grows the bottom bar from 0 back to its full height.
 */
class BottomBarShowListener implements ValueAnimator.AnimatorUpdateListener {
    final MainActivity activity;

    BottomBarShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View bar = activity.findViewById(R.id.bottom_bar);
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        params.height = (Integer) animation.getAnimatedValue();
        bar.setLayoutParams(params);
    }
}
