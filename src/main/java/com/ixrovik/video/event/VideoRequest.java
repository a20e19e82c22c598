/*
 * Built by RowShareClickListener; gaLabel stays null when the adapter has no album.
 */
package com.ixrovik.video.event;

import com.ixrovik.video.data.model.Video;

/**
 * Asks to share a video from a list row.
 */
public class VideoRequest {
    public Video video;
    public String gaPage;
    public String shareSource;
    public String gaLabel;
}
