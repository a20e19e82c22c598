/*
 * Each instance keeps a final reference to its adapter, so every tap forwards to that same adapter
 * with position 2.
 */
package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 2.
 */
class Drama2ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter adapter;
	
	Drama2ClickListener(AdVideoFlowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.postDramaSelectEvent(2);		
	}
}
