/*
 * Turns a suggestion-style JSON reply into a SearchResponse. The "code" value goes into id, and
 * then either the non-empty "errmsg" text or the strings of the "data" array are kept. A reply
 * that is not a JSONObject, including null, throws IllegalArgumentException. Any JSONException is
 * printed and the method returns null.
 */
package com.ixrovik.video.request;

import com.ixrovik.video.data.model.response.SearchResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionResponseParser implements ApiRequester.ResponseParser {
    @Override
    public Object parse(Object data) {
        SearchResponse sugResponse = new SearchResponse();
        JSONObject json;

        if (data == null || !(data instanceof JSONObject)) {
            throw new IllegalArgumentException("Response must be a JSONObject instance :" + data);
        }

        json = (JSONObject) data;

        try {
            sugResponse.id = json.getInt("code");
            // An "errmsg" that is present but empty counts as no error, so the "data" array is
            // read instead.
            if (json.has("errmsg") && json.getString("errmsg").length() > 0) {
                sugResponse.text = json.getString("errmsg");
            } else {
                sugResponse.keywords = parseStringArray(json.getJSONArray("data"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return sugResponse;
    }

    public static final String[] parseStringArray(JSONArray array)
            throws JSONException {
        int size = array.length();
        // The result keeps the order and length of the input, and an empty array gives an empty
        // String array.
        String[] strings = new String[size];
        for (int i = 0; i < size; i++) {
            strings[i] = array.getString(i);
        }

        return strings;
    }

    @Override
    public void onStart(Object data) {

    }

    @Override
    public void onFinish(Object data) {
    }
}
