/*
 * A plain mutable message: the sender fills whichever fields apply and posts it, as the history
 * list does with statsPage, gaPage and position.
 */
package com.ixrovik.video.event;

import com.ixrovik.video.data.model.Video;

/**
 * Asks to open the detail screen for a video, with where the tap came from. With close set it
 * asks to close the detail screen instead.
 */
public class VideoDetail {
    public Video video;
    public boolean close;
    /** Stats page name of the source. */
    public String statsPage;
    /** Analytics page name of the source. */
    public String gaPage;
    /** Analytics label of the source, e.g. category id, label and position. */
    public String gaLabel;
    /**
     * Row index in the source list; offset and page are not set by the history list, so there they
     * stay 0.
     */
    public int position;
    public int offset;
    public int page;
    /** Source type of the list the video came from. */
    public int sourceType;
    /** The search word when the video came from a search. */
    public String searchWord;
    /** The search type when the video came from a search. */
    public int searchType;
    /** True when the video came from a search, so related videos are asked as "more like this". */
    public boolean fromSearch;
    /** Whether related videos are asked as recommendations. */
    public boolean useRecommend;
    public boolean featured;
    /** Push id when the video came from a push. */
    public String pushId;

    public VideoDetail() {
    }

    /**
     * Every other field keeps its Java default: null strings, zero numbers, false flags.
     */
    public VideoDetail(Video video) {
        this.video = video;
    }
}
