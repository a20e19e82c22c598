/*
 * Response holder for one page of videos with count, total, page, pages, name and label; toString
 * prints it as JSON with four-space indent, or an empty string if conversion fails.
 */
package com.ixrovik.video.data.model.response;

import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.util.JsonUtils;

public class VideoListResponse {
    public Video videos[];
    public int count;
    public int total;
    public int page;
    public int pages;
    public String name;
    public String label;

    @Override
    public String toString() {
        String output = "";
        try {
            output = JsonUtils.toJson(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }
}
