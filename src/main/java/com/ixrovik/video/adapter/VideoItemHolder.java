/*
 * Package-private view holder caching a video tile's thumbnail, duration and title views.
 */
package com.ixrovik.video.adapter;

import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class VideoItemHolder {
    TextView timeView;
    TextView titleView;
    NetworkImageView thumbnail;
}
