/*
 * Runs when the history banner animation ends. It marks the animation as finished and, when the
 * banner was being hidden, sets it to GONE so it no longer takes up layout space.
 */
package com.ixrovik.video.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HistoryAnimationListener extends AnimatorListenerAdapter {
	final HistoryFragment fragment;
	final boolean visible;

	HistoryAnimationListener(HistoryFragment fragment, boolean visible) {
		this.fragment = fragment;
		this.visible = visible;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.animationFinished = true;
		if (!visible) {
			fragment.bannerView.setVisibility(View.GONE);
		}
	}
}
