/*
 * Scrolls the title, indicator and pager up together by the animated offset, so the gaps between
 * them stay fixed. For example, baseY 100, extraY 50 and offset 30 place them at -30, 70 and 120.
 */
package com.ixrovik.video.fragment;

import android.animation.ValueAnimator;

class MainViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final int baseY;
	final int extraY;
	final MainViewHandler mainView;

	MainViewUpdateListener(MainViewHandler handler, int baseY, int extraY) {
		this.mainView = handler;
		this.baseY = baseY;
		this.extraY = extraY;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		int offset = (Integer) animation.getAnimatedValue();
		mainView.titleView.setY(-offset);
		mainView.indicatorView.setY(baseY - offset);
		mainView.viewPager.setY(baseY + extraY - offset);
	}
}
