/*
 * Click listener that hides the history banner completely by setting it to GONE.
 */
package com.ixrovik.video.fragment;

import android.view.View;

class HistoryHideClickListener implements View.OnClickListener {
	final HistoryFragment fragment;

	HistoryHideClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.bannerView.setVisibility(View.GONE);
	}
}
