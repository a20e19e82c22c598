package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 8.
 */
class Action8ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter holder;
	
	Action8ClickListener(AdVideoFlowAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.postDramaSelectEvent(8);		
	}
}
