/*
 * The same listener shape repeats per position; to move this view to another episode slot, use the
 * matching listener class.
 */
package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 4.
 */
class Drama4ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter adapter;
	
	Drama4ClickListener(AdVideoFlowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.postDramaSelectEvent(4);		
	}
}
