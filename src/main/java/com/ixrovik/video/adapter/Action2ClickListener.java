package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.handleAction with action code 2.
 */
class Action2ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter holder;
	
	Action2ClickListener(AdVideoFlowAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		AdVideoFlowAdapter.handleAction(holder, 2);		
	}
}
