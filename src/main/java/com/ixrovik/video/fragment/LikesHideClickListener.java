/*
 * Click listener that removes the likes screen's bottom layout from view by setting it to GONE.
 */
package com.ixrovik.video.fragment;

import android.view.View;

class LikesHideClickListener implements View.OnClickListener {
	final LikesFragment fragment;

	LikesHideClickListener(LikesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.bottomLayout.setVisibility(View.GONE);
	}
}
