/*
 * Response holder with an id, a title and an array of Video items; toString prints it as JSON with
 * four-space indent, or an empty string if conversion fails.
 */
package com.ixrovik.video.data.model.response;

import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.util.JsonUtils;

public class BrowseResponse {
    public int id;
    public String title;
    public Video[] videos;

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
