/*
 * Response holder for one video's detail: title, cover, URL, duration and summary, with code
 * starting at -1 until set; toString prints it as four-space JSON, or empty on failure.
 */
package com.ixrovik.video.data.model.response;

import com.ixrovik.video.util.JsonUtils;

public class VideoDetailResponse {

    public int code = -1;
    public String title;
    public String cover;
    public String url;
    public String duration;
    public String summary;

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
