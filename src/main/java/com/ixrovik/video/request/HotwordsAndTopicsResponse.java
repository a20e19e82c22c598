/*
 * Holder filled by HotwordsAndTopicParser. hotwords and topics stay null when their keys are
 * absent or when an error message was read.
 */
package com.ixrovik.video.request;

import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.util.JsonUtils;

import java.util.List;

public class HotwordsAndTopicsResponse {

    public int code;

    public String errorMessage;

    public List<String> hotwords;

    public List<PlayTag> topics;

    @Override
    public String toString() {
        String str = "";
        try {
            // Pretty-printed with a four-space indent. On failure the empty string is returned.
            str = JsonUtils.toJson(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

}
