/*
 * The posted event is the UserGuideAdapter object itself, so subscribers take that type in onEvent
 * and receive the adapter as the event.
 */
package com.ixrovik.video.adapter;

import android.view.View;

import de.greenrobot.event.EventBus;

/**
 * Posts the adapter itself on the default EventBus, like the other guide listeners.
 */
class UserGuideStartClickListener implements View.OnClickListener {

	final UserGuideAdapter adapter;

	UserGuideStartClickListener(UserGuideAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(adapter);
	}
}
