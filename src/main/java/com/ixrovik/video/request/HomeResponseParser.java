/*
 * Turns a JSON reply into a CategoryResponse by reusing its generic fields: code goes to id, an
 * error message to name, update to type and version to iconUrl. A data array becomes a flat tag
 * list through parseTagList. A tags array of arrays becomes a grid of at most three columns. Any
 * JSONException makes parse return null, which ApiRequester.parseResponse reports as a failed
 * event.
 */
package com.ixrovik.video.request;

import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.response.CategoryResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeResponseParser implements ApiRequester.ResponseParser{
    private static final int MAX_COLUMNS = 3;

    @Override
    public void onStart(Object response) {

    }

    @Override
    public Object parse(Object response) {
        CategoryResponse catgResponse = new CategoryResponse();
        // Anything but a JSONObject, including null, throws instead of returning null, so it is
        // not reported as a parse failure.
        if (response != null && response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;
            try {
                catgResponse.id = json.getInt(KEY_CODE);

                // The error branch is taken only when code is non-zero and errmsg exists; a
                // non-zero code without errmsg still parses the payload fields below.
                if(json.has(KEY_ERRMSG) && catgResponse.id != 0){
                    catgResponse.name = json.getString(KEY_ERRMSG);
                }else{
                    if(json.has("update")){
                      catgResponse.type = json.getInt("update");
                    }

                    if(json.has("version")){
                        catgResponse.iconUrl = json.getString("version");
                    }

                    if (json.has(KEY_DATA)) {
                     JSONArray array = json.getJSONArray(KEY_DATA);
                     catgResponse.items = new ArrayList<>();
                     parseTagList(catgResponse.items, array);

                    }

                    if(json.has("tags")){
                       JSONArray array = json.getJSONArray("tags");
                       int size = array.length();
                       // Every row gets MAX_COLUMNS slots: a JSON row with 5 items keeps only the
                       // first 3, and a row with 2 items leaves its third slot null.
                       PlayTag[][] tags = new PlayTag[array.length()][MAX_COLUMNS];

                       for (int i = 0; i < size; i ++) {
                         JSONArray arr = array.getJSONArray(i);
                         int minArrayLength = Math.min(arr.length(),MAX_COLUMNS);
                         for (int k = 0; k < minArrayLength; k ++){
                            JSONObject oj =  arr.getJSONObject(k);
                             PlayTag playTag = new PlayTag();
                             playTag.tagId = oj.getString("id");
                             playTag.name = oj.getString("name");
                             playTag.cols = oj.getString("cols");
                             playTag.thumb = oj.getString("thumb");
                             tags[i][k] = playTag;
                         }
                       }
                        catgResponse.groups = tags;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                catgResponse = null;
            }
        }else{
            throw new IllegalArgumentException("Response must be a JSONObject instance :" + response);
        }
        return catgResponse;
    }
    /**
     * Reads tag_id, tag_name and tag_img from each element and appends the result to the caller's
     * list. A missing key throws JSONException, which parse turns into a null result.
     */
    public static final void parseTagList(List<PlayTag> list , JSONArray array) throws JSONException{
        int adsCount = array.length();
        for (int i = 0; i < adsCount; i ++) {
            PlayTag tag = new PlayTag();
            JSONObject json = array.getJSONObject(i);
            tag.tagId  = json.getString("tag_id");
            tag.name = json.getString("tag_name");
            tag.thumb = json.getString("tag_img");
            list.add(tag);
        }
    }


    @Override
    public void onFinish(Object response) {

    }
}
