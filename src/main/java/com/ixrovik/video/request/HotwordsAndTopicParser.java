/*
 * Parses a reply that carries hot search words and topics into a HotwordsAndTopicsResponse. parse
 * reads the code and then either the error message or the first element of "data". From that
 * element the static helpers fill the "hotsug" string list and the "topics" PlayTag list. Non-JSON
 * input gives a response with code 0 and null lists, and any JSON error gives null.
 */
package com.ixrovik.video.request;

import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotwordsAndTopicParser implements ApiRequester.ResponseParser {
    
    private static final String TAG = "HotwordsAndTopicParser";

    @Override
    public Object parse(Object rawResponse) {
        HotwordsAndTopicsResponse response = new HotwordsAndTopicsResponse();
        
        Logger.d(TAG, "hotwords_topic response = " + rawResponse);
        
        if (rawResponse != null && rawResponse instanceof JSONObject) {
            JSONObject jObj = (JSONObject) rawResponse;
            try {
                response.code = jObj.getInt("code");
                // An error needs both errmsg present and a nonzero code. Code 0 with errmsg, or a
                // nonzero code without it, takes the data path.
                if (jObj.has("errmsg")&&response.code != 0) {//错误
                    response.errorMessage = jObj.getString("errmsg");
                } else {//没有错误
                    
                    JSONArray dataArr = jObj.getJSONArray("data");
                    // Only the first element is read and any later ones are ignored. An empty
                    // array throws here, so the whole response becomes null.
                    JSONObject obj = dataArr.getJSONObject(0);
                    
                    // Each list stays null when its key is absent, which tells callers the key was
                    // missing rather than empty.
                    if(obj.has("hotsug") ){//热词
                        JSONArray array = obj.getJSONArray("hotsug");
                        response.hotwords = new ArrayList<String>();
                        parseHotwords(response.hotwords, array);                        
                    }
                    
                    if(obj.has("topics") ){//话题
                        JSONArray array = obj.getJSONArray("topics");
                        response.topics = new ArrayList<PlayTag>();
                        parseTopics(response.topics, array);                        
                    }
                }
            } catch (JSONException e) {
                // Any missing key or wrong type ends here with null, even when one list was
                // already filled.
                response = null;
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
     * Appends in array order without clearing the list first.
     */
    public static final void parseHotwords(List<String> list, JSONArray array) throws JSONException {
        final int length = array.length();
        for (int i = 0; i < length; i++) {
            list.add(array.getString(i));
        }
    }
    
    /**
     * topic_id, topic_name and topic_img are all required. A missing one throws, and the topics
     * already added stay in the list.
     */
    public static final void parseTopics(List<PlayTag> list, JSONArray array) throws JSONException {
        final int length = array.length();
        for (int i = 0; i < length; i++) {
            final PlayTag topic = new PlayTag();
            JSONObject obj = array.getJSONObject(i);
            // 获取话题id
            topic.tagId = obj.getString("topic_id");
            // 获取话题名字
            topic.name = obj.getString("topic_name");

            // 获取话题图片
            topic.thumb = obj.getString("topic_img");
            
            list.add(topic);
        }
    }

}
