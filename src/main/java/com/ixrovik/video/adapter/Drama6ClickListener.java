/*
 * Built with the adapter it reports to; each tap calls that adapter once with the fixed position 6
 * and nothing else.
 */
package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 6.
 */
class Drama6ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter adapter;
	
	Drama6ClickListener(AdVideoFlowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.postDramaSelectEvent(6);		
	}
}
