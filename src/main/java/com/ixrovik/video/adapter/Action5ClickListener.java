package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 5.
 */
class Action5ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter holder;
	
	Action5ClickListener(AdVideoFlowAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.postDramaSelectEvent(5);		
	}
}
