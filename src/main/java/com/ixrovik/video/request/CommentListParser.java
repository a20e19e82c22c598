/*
 * Parses a page of comments into a ChannelResponse, reusing its fields: id holds the result code,
 * label the error message, segments the Comment list and count the "end" value. Non-JSON input
 * gives null here rather than an empty object. Because the opt getters are used, a missing code or
 * data does not fail the parse.
 */
package com.ixrovik.video.request;

import android.text.TextUtils;

import com.ixrovik.video.data.model.Comment;
import com.ixrovik.video.data.model.response.ChannelResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListParser implements ApiRequester.ResponseParser {

    @Override
    public Object parse(Object rawResponse) {

        // Stays null unless the input is a JSONObject.
        ChannelResponse response = null;
        if (rawResponse != null && rawResponse instanceof JSONObject) {
            response = new ChannelResponse();
            JSONObject jobj = (JSONObject) rawResponse;
            try {
                //需将errmsg与data分开解析
                response.id = jobj.optInt("code");
                // This is an error only when the code is nonzero and errmsg is non-empty.
                // Otherwise data is parsed when it is an array; without one, segments stay null.
                if (response.id != 0&&jobj.has("errmsg") && !TextUtils.isEmpty(jobj.getString("errmsg"))) {
                    response.label = jobj.getString("errmsg");
                } else if (jobj.optJSONArray("data") != null) {
                    response.segments = parseComments(jobj.optJSONArray("data"));
                }
                // Read on every path, errors included. It is 0 when absent.
                response.count = jobj.optInt("end");
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached, for example, when a data element is not a JSON object. The whole page
                // is then dropped and null is returned.
                return null;
            }
        }
        return response;
    }

    @Override
    public void onStart(Object request) {
    }

    @Override
    public void onFinish(Object request) {
    }

    /**
     * Every field is read with an opt getter, so a missing field gives "" or 0 rather than an
     * error. likeCount is kept as text.
     */
    private ArrayList<Comment> parseComments(JSONArray commentArray) throws JSONException{
        final int length = commentArray.length();
        ArrayList<Comment> commentList = new ArrayList<Comment>();
        for(int i = 0; i < length; i ++) {
            JSONObject jobj = commentArray.getJSONObject(i);
            Comment comment = new Comment();
            comment.authorDisplayName = jobj.optString("authorDisplayName");
            comment.authorProfileImageUrl = jobj.optString("authorProfileImageUrl");
            comment.likeCount = jobj.optString("likeCount");
            comment.publishedAt = jobj.optLong("publishedAt");
            // Set only when non-empty. Otherwise the Comment default stays.
            if(!TextUtils.isEmpty(jobj.optString("textDisplay"))) {
                comment.textDisplay = jobj.optString("textDisplay");
            }
            commentList.add(comment);
        }
        return commentList;
    }

}
