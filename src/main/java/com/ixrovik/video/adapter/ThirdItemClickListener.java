/*
 * Sends one PlayTag as a VideoResult topic on the ServiceManager bus when the view it is set on is
 * tapped.
 */
package com.ixrovik.video.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.util.LoadController.VideoResult;

/**
 * Posts the tag at index 2 on the event bus when clicked.
 */
class ThirdItemClickListener implements OnClickListener {
	
	/**
	 * Holds the adapter but never reads it; only items is used on click.
	 */
	final PlayListAdapter owner;
	final PlayTag[] items;

	ThirdItemClickListener(PlayListAdapter owner, PlayTag[] items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		
		// A fresh VideoResult is built on every click, so subscribers never share one instance
		// across taps, and the caller's array stays unchanged.
		VideoResult vr = new VideoResult();
		// Index 2 is fixed, so items needs at least three entries or the click throws.
		vr.topic = items[2];
		
        ServiceManager.getInstance().getEventBus().post(vr);
	}
}
