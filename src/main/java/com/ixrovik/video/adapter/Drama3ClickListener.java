/*
 * No state changes on click; the adapter's postDramaSelectEvent does all the work for position 3
 * and decides what happens.
 */
package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 3.
 */
class Drama3ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter adapter;
	
	Drama3ClickListener(AdVideoFlowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.postDramaSelectEvent(3);		
	}
}
