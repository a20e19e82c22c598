/*
 * The view argument is ignored, so one instance can be set on any view that should select position
 * 1.
 */
package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 1.
 */
class Drama1ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter adapter;
	
	Drama1ClickListener(AdVideoFlowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.postDramaSelectEvent(1);		
	}
}
