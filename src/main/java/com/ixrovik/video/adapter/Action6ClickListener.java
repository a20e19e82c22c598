package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 6.
 */
class Action6ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter holder;
	
	Action6ClickListener(AdVideoFlowAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.postDramaSelectEvent(6);		
	}
}
