/*
 * Response holder describing one category: id, name, icon URL, type, description, a flat list of
 * PlayTag items and a two-level array of PlayTag groups; toString prints it as JSON indented by
 * four, or empty on failure.
 */
package com.ixrovik.video.data.model.response;

import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.util.JsonUtils;

import java.util.List;

public class CategoryResponse {
    public int id;
    public String name;
    public String iconUrl;
    public int type;
    public String description;
    public List<PlayTag> items;
    public PlayTag[][] groups;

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
