/*
 * Turns a tap into a VideoResult whose topic is one entry of a PlayTag array, posted on the
 * ServiceManager bus for whatever subscribes to VideoResult.
 */
package com.ixrovik.video.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.util.LoadController.VideoResult;

/**
 * Posts the tag at index 1 on the event bus when clicked.
 */
class SecondItemClickListener implements OnClickListener {
	
	/**
	 * Holds the adapter but never reads it; only items is used on click.
	 */
	final PlayListAdapter owner;
	final PlayTag[] items;
	
	SecondItemClickListener(PlayListAdapter owner, PlayTag[] items) {
		this.owner = owner;
		// Java keeps the array reference, not a copy, so later changes to the array are seen by
		// later clicks.
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		
		VideoResult vr = new VideoResult();
		// Index 1 is fixed, so items needs at least two entries or the click throws.
		vr.topic = items[1];
		
        ServiceManager.getInstance().getEventBus().post(vr);
	}

}
