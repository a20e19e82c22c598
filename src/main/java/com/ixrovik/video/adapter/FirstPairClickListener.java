/*
 * Handles a tap on the first album slot of a two-cell row. It posts a LoadController.VideoResult
 * whose topic is the row cell at the index the adapter chose, which is 1 when the two cells were
 * swapped.
 */
package com.ixrovik.video.adapter;

import android.view.View;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.util.LoadController;

class FirstPairClickListener implements View.OnClickListener {
    final PlayListAdapter adapter;
    final PlayTag[] cells;
    final int index;

    FirstPairClickListener(PlayListAdapter adapter, PlayTag[] cells, int index) {
        this.adapter = adapter;
        this.cells = cells;
        this.index = index;
    }

    public void onClick(View v) {
        LoadController.VideoResult result = new LoadController.VideoResult();
        result.topic = cells[index];
        ServiceManager.getInstance().getEventBus().post(result);
    }
}
