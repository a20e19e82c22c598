package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 2.
 */
class Action2ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter holder;
	
	Action2ClickListener(AdVideoFlowAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.postDramaSelectEvent(2);		
	}
}
