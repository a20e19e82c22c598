/*
 * Response holder with an id, a text and an array of keyword strings; toString prints it as
 * four-space-indented JSON, or empty on failure.
 */
package com.ixrovik.video.data.model.response;

import com.ixrovik.video.util.JsonUtils;

public class SearchResponse {
    public int id;
    public String text;
    public String[] keywords;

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
