package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 1.
 */
class Action1ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter holder;
	
	Action1ClickListener(AdVideoFlowAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.postDramaSelectEvent(1);		
	}
}
