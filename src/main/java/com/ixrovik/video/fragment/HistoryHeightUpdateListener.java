/*
 * Each animation frame sets the history panel's height to the animator's current value. The
 * animator must produce Integer values, or the cast fails.
 */
package com.ixrovik.video.fragment;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class HistoryHeightUpdateListener implements
		ValueAnimator.AnimatorUpdateListener {
	final HistoryFragment fragment;

	HistoryHeightUpdateListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		ViewGroup.LayoutParams params = fragment.panelView.getLayoutParams();
		params.height = (Integer) animation.getAnimatedValue();
		fragment.panelView.setLayoutParams(params);
	}
}
