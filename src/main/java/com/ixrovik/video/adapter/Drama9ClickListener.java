/*
 * Works like its nine siblings: the only varying piece is the hard-coded position 9 passed to
 * postDramaSelectEvent.
 */
package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 9.
 */
class Drama9ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter adapter;
	
	Drama9ClickListener(AdVideoFlowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.postDramaSelectEvent(9);		
	}
}
