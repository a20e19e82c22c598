package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 9.
 */
class Action9ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter holder;
	
	Action9ClickListener(AdVideoFlowAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.postDramaSelectEvent(9);		
	}
}
