package com.ixrovik.video.event;

import com.ixrovik.video.data.model.Video;

/**
 * Asks to open the detail screen for a video, with where the tap came from. With enabled set it
 * asks to close the detail screen instead.
 */
public class VideoDetail {
    public Video video;
    public boolean enabled;
    /** Stats page name of the source. */
    public String title;
    /** Analytics page name of the source. */
    public String description;
    /** Analytics label of the source, e.g. category id, label and position. */
    public String thumbnail;
    public int position;
    public int offset;
    public int page;
    /** Source type of the list the video came from. */
    public int total;
    /** The search word when the video came from a search. */
    public String quality;
    /** The search type when the video came from a search. */
    public int duration;
    /** True when the video came from a search, so related videos are asked as "more like this". */
    public boolean loading;
    /** Whether related videos are asked as recommendations. */
    public boolean failed;
    public boolean featured;
    /** Push id when the video came from a push. */
    public String tag;

    public VideoDetail() {
    }

    public VideoDetail(Video video) {
        this.video = video;
    }
}
