/*
 * Animator listener that sets the main content layout's height once, when the animation starts.
 * The other callbacks do nothing.
 */
package com.ixrovik.video.fragment;

import android.animation.Animator;
import android.widget.FrameLayout;

class MainViewAnimationListener implements Animator.AnimatorListener {
	final int startHeight;
	final int paddingBottom;
	final int paddingTop;
	final float offset;
	final MainViewHandler mainView;

	MainViewAnimationListener(MainViewHandler handler, int startHeight, int paddingTop, int paddingBottom, float offset) {
		this.mainView = handler;
		this.startHeight = startHeight;
		this.paddingTop = paddingTop;
		this.paddingBottom = paddingBottom;
		this.offset = offset;
	}

	@Override
	public void onAnimationStart(Animator animation) {

		FrameLayout.LayoutParams originalParams = (FrameLayout.LayoutParams) mainView.contentLayout
				.getLayoutParams();
		// The height is the start height plus both paddings plus the float offset, truncated to an
		// int. For example 800 + 20 + 30 + 100.7 gives 950.
		final int newHeight = (int) (startHeight + paddingTop + paddingBottom + offset );
		originalParams.height = newHeight;
		mainView.contentLayout.setLayoutParams(originalParams);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}
}
