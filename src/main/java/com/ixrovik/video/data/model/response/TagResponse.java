/*
 * Response holder for a tag with an id and a name; toString prints it as JSON indented by four
 * spaces, or an empty string on failure.
 */
package com.ixrovik.video.data.model.response;

import com.ixrovik.video.util.JsonUtils;

public class TagResponse {
    public int id;
    public String name;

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
