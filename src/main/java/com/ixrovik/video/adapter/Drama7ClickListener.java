/*
 * Holds no per-row data, so one instance can serve several views that should all select position
 * 7.
 */
package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 7.
 */
class Drama7ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter adapter;
	
	Drama7ClickListener(AdVideoFlowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.postDramaSelectEvent(7);		
	}
}
