/*
 * Plays enter and exit effects on a view by merging two animation resources into one AnimationSet.
 * The true flag makes both children share the set's interpolator. The enter set applies its start
 * state before running, and the exit set keeps its end state afterward. Each set gets a listener
 * built around the view.
 */
package com.ixrovik.video.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.ixrovik.video.R;

public class AnimationHelper {
	public static void playEnterAnimation(Context context, View view) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(AnimationUtils.loadAnimation(context, R.anim.big_anim1));
		animationSet.addAnimation(AnimationUtils.loadAnimation(context, R.anim.big_anim2));
		animationSet.setFillBefore(true);
		view.startAnimation(animationSet);
		animationSet.setAnimationListener(new EnterAnimationListener(view));
	}

	public static void playExitAnimation(Context context, View view) {
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(AnimationUtils.loadAnimation(context, R.anim.fbig_anim1));
		animationSet.addAnimation(AnimationUtils.loadAnimation(context, R.anim.fbig_anim2));
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
		// On the exit path, SelectOnAnimationListener marks the view selected both when the set
		// starts and when it ends.
		animationSet.setAnimationListener(new SelectOnAnimationListener(view));
	}
}
