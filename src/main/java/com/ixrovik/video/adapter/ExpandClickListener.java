/*
 * Expands a collapsed comment when its expand button is tapped. It uses the views and Comment held
 * by the PreDrawLineCountListener that created it.
 */
package com.ixrovik.video.adapter;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {

	final PreDrawLineCountListener holder;

	ExpandClickListener(PreDrawLineCountListener holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.contentView.setVisibility(View.VISIBLE);
		holder.expandLabel.setVisibility(View.GONE);
		holder.expandButton.setVisibility(View.GONE);
		// Setting hidden to true marks the comment as expanded, so later pre-draw passes keep the
		// full text visible.
		holder.item.hidden = true;
	}
}
