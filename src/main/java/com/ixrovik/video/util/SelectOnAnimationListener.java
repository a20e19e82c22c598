/*
 * Marks its view selected when an animation starts and again when it ends, and does nothing on
 * repeat. AnimationHelper uses it for the exit animation.
 */
package com.ixrovik.video.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

final class SelectOnAnimationListener implements AnimationListener {
	final View view;

	SelectOnAnimationListener(View view) {
		this.view = view;
	}

	public void onAnimationStart(Animation animation) {
		view.setSelected(true);
	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationEnd(Animation animation) {
		view.setSelected(true);
	}
}
