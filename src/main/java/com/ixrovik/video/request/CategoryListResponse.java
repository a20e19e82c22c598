/*
 * Plain holder that CategoryListParser fills with the result code and either a server error
 * message or the parsed categories.
 */
package com.ixrovik.video.request;

import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.util.JsonUtils;

import java.util.List;

public class CategoryListResponse {
    
    public int code;

    public String errorMessage;

    public List<Category> categories;
    
    @Override
    public String toString() {
        String str = "";
        try {
        // Pretty-printed with a four-space indent. On any failure the empty string is returned.
        str = JsonUtils.toJson(this).toString(4);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
