/*
 * Response holder for one channel page: id, label, name, page, count, total and a list of Comment
 * segments; toString prints it as JSON indented by four, or an empty string on failure.
 */
package com.ixrovik.video.data.model.response;

import com.ixrovik.video.data.model.Comment;
import com.ixrovik.video.util.JsonUtils;

import java.util.ArrayList;

public class ChannelResponse {
    public int id;
    public String label;
    public String name;
    public int page;
    public int count;
    public int total;
    public ArrayList<Comment> segments;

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
