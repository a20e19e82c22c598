/*
 * The adapter passed to the constructor receives the call; nothing else is posted or changed here
 * for position 8.
 */
package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 8.
 */
class Drama8ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter adapter;
	
	Drama8ClickListener(AdVideoFlowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.postDramaSelectEvent(8);		
	}
}
