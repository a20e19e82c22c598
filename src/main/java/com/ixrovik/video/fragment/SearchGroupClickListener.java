/*
 * Returns true for every group click, consuming it so the expandable list never expands or
 * collapses a group when its header is tapped.
 */
package com.ixrovik.video.fragment;

import android.view.View;
import android.widget.ExpandableListView;

class SearchGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final SearchVideoFragment fragment;

    SearchGroupClickListener(final SearchVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
