package com.ixrovik.video.widget;

import android.view.View;

/**
 * Views that can show an empty view.
 */
public interface EmptyViewSupport {

    /**
     * Passes the view to show when there is no content.
     */
    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
