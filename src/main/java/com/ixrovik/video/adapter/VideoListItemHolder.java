/*
 * Adds four view slots to VideoItemHolder; package-private fields let adapters in this package set
 * and read them directly.
 */
package com.ixrovik.video.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row views of the history and likes lists: a video row adds views and its layout, a
 * history header row has only the category text.
 */
public class VideoListItemHolder extends VideoItemHolder {
    TextView viewsView;
    TextView categoryView;
    TextView rightIconView;
    LinearLayout itemLayout;
}
