package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 7.
 */
class Action7ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter holder;
	
	Action7ClickListener(AdVideoFlowAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.postDramaSelectEvent(7);		
	}
}
