/*
 * Adds only the EmptyViewSupport hook to PullToRefreshBase, passing the given view to ListView's
 * own setEmptyView, so the list shows it while its adapter is empty.
 */
package com.ixrovik.video.widget.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovik.video.widget.EmptyViewSupport;

/**
 * The category feed's list: pull to refresh or load at the end, as its mode says.
 */
public class PullToRefreshListView extends PullToRefreshBase implements EmptyViewSupport {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEmptyViewInternal(View emptyView) {
        super.setEmptyView(emptyView);
    }
}
