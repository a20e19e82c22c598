/*
 * Handles a tap on the first album slot of a three-cell row by wrapping cell 0 of that row in a
 * LoadController.VideoResult and posting it on the shared event bus for its subscribers.
 */
package com.ixrovik.video.adapter;

import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.util.LoadController;

/**
 * The adapter reference is stored but not read here; only the row array decides which PlayTag is
 * posted.
 */
class FirstItemClickListener implements View.OnClickListener {
    final PlayListAdapter adapter;
    final PlayTag[] cells;

    FirstItemClickListener(PlayListAdapter adapter, PlayTag[] cells) {
        this.adapter = adapter;
        this.cells = cells;
    }

    public void onClick(View v) {
        LoadController.VideoResult result = new LoadController.VideoResult();
        result.topic = cells[0];
        ServiceManager.getInstance().getEventBus().post(result);
    }
}
