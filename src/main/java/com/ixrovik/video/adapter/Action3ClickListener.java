package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 3.
 */
class Action3ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter holder;
	
	Action3ClickListener(AdVideoFlowAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.postDramaSelectEvent(3);		
	}
}
