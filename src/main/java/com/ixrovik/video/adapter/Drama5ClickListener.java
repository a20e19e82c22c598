/*
 * The clicked view is never read, so the position sent is always 5 whatever view the listener is
 * attached to.
 */
package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 5.
 */
class Drama5ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter adapter;
	
	Drama5ClickListener(AdVideoFlowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.postDramaSelectEvent(5);		
	}
}
