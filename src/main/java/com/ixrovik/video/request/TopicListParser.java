/*
 * Parses a topic list reply into the CategoryResponse model, using id for the result code, name
 * for the error message and items for the PlayTag topics. Non-JSON input returns an empty response
 * with null items. parseTopics is static and appends to any list it is given.
 */
package com.ixrovik.video.request;

import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.response.CategoryResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListParser implements ApiRequester.ResponseParser {

    @Override
    public Object parse(Object rawResponse) {

        CategoryResponse response = new CategoryResponse();

        if (rawResponse != null && rawResponse instanceof JSONObject) {
            JSONObject jObj = (JSONObject) rawResponse;
            try {
            	response.id = jObj.getInt("code");
                // An error needs both errmsg present and a nonzero code. Otherwise topics are
                // parsed when "data" exists, and without "data" items stays null.
                if (jObj.has("errmsg") && response.id != 0) {// 错误
                    response.name = jObj.getString("errmsg");
                } else if (jObj.has("data")) {// 没有错误
                    JSONArray array = jObj.getJSONArray("data");
                    response.items = new ArrayList<PlayTag>();
                    parseTopics(response.items, array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON gives null, which the requester reports as a failure.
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
	 * 解析话题数据
	 * */
	public static final void parseTopics(List<PlayTag> list, JSONArray array) throws JSONException {
	    // Every key read with getString is required, and a missing one throws with the earlier
	    // topics already appended. getString also turns a numeric id into its text form.
	    final int length = array.length();
		for (int i = 0; i < length; i++) {
			final PlayTag topic = new PlayTag();
			JSONObject obj = array.getJSONObject(i);
    		// 获取id
			topic.tagId = obj.getString("topic_id");
			// 获取话题名字
		    try {
                // For ordinary text, encoding and then decoding with UTF-8 returns the name as
                // read. If that ever throws, the name stays unset and the topic is still added.
                topic.name = URLDecoder.decode(URLEncoder.encode(obj.getString("topic_name"), "utf-8"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
			// 获取话题图片
			topic.thumb = obj.getString("topic_img");
			
			list.add(topic);
		}
	}
}
