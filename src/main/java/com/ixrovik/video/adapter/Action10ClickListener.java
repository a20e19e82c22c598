package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 10.
 */
class Action10ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter holder;
	
	Action10ClickListener(AdVideoFlowAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.postDramaSelectEvent(10);		
	}
}
