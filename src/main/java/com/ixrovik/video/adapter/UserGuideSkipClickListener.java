/*
 * On a tap, posts the owning UserGuideAdapter itself as the event on the default EventBus.
 */
package com.ixrovik.video.adapter;

import android.view.View;

import de.greenrobot.event.EventBus;

class UserGuideSkipClickListener implements View.OnClickListener {

	final UserGuideAdapter adapter;

	UserGuideSkipClickListener(UserGuideAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The event is the same adapter object that UserGuideClickListener posts, with nothing
		// added to it.
		EventBus.getDefault().post(adapter);
	}
}
