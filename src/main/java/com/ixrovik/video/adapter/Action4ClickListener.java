package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 4.
 */
class Action4ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter holder;
	
	Action4ClickListener(AdVideoFlowAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.postDramaSelectEvent(4);		
	}
}
