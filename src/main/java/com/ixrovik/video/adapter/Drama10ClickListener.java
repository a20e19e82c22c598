/*
 * Ten listeners differ only in the constant passed on click; editing one leaves the other nine
 * unchanged.
 */
package com.ixrovik.video.adapter;

import android.view.View;

/**
 * Forwards any click to AdVideoFlowAdapter.postDramaSelectEvent with position 10.
 */
class Drama10ClickListener implements View.OnClickListener{
	final AdVideoFlowAdapter adapter;
	
	Drama10ClickListener(AdVideoFlowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.postDramaSelectEvent(10);		
	}
}
