/*
 * Holds two reusable parsers for ApiRequester: one for the app version reply, and one for replies
 * that carry only a code and an optional error message.
 */
package com.ixrovik.video.request;

import com.ixrovik.video.data.model.response.TagResponse;
import com.ixrovik.video.data.model.response.VideoDetailResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParsers {

    public static class AppVersionParser  implements ApiRequester.ResponseParser {

        @Override
        public void onStart(Object response) {

        }

        @Override
        public Object parse(Object response) {
            // Code 0 with a data object copies its url, description, version and version_no
            // strings into summary, url, title and cover, in that order. A non-zero code stores
            // errmsg in duration, and code 0 without data leaves only code set. A missing key
            // makes the result null.
            VideoDetailResponse detail = new VideoDetailResponse();
            if (response != null && response instanceof JSONObject) {
                JSONObject json = (JSONObject) response;
                try {
                    detail.code = json.getInt(KEY_CODE);
                    if(detail.code == 0){
                        if(json.has(KEY_DATA)){

                            detail.summary = json.getJSONObject(KEY_DATA).getString("url");
                            detail.url = json.getJSONObject(KEY_DATA).getString("description");
                            detail.title = json.getJSONObject(KEY_DATA).getString("version");
                            detail.cover = json.getJSONObject(KEY_DATA).getString("version_no");
                        }
                    }else{
                        detail.duration = json.getString(KEY_ERRMSG);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    detail = null;
                }
            }else{
                throw new IllegalArgumentException("Response must be a JSONObject instance :" + response);
            }
            return detail;
        }

        @Override
        public void onFinish(Object response) {

        }
    }


    /**
     *  common response data structs that returns included code and errReason
     */
    public static class BasicResponseParser implements ApiRequester.ResponseParser {

        @Override
        public void onStart(Object response) {

        }

        @Override
        public Object parse(Object response) {
            // Returns a non-null TagResponse whenever code parses, even for a non-zero code, so
            // ApiRequester reports such replies as successful. Only a missing or non-integer code
            // gives null.
            TagResponse catgResponse = new TagResponse();
            if (response != null && response instanceof JSONObject) {
                JSONObject json = (JSONObject) response;
                try {
                    catgResponse.id = json.getInt(KEY_CODE);
                    if(json.has(KEY_ERRMSG)) {
                        catgResponse.name = json.getString(KEY_ERRMSG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    catgResponse = null;
                }
            }else{
                // Input that is not a JSONObject throws rather than returning null.
                throw new IllegalArgumentException("Response must be a JSONObject instance :" + response);
            }
            return catgResponse;
        }

        @Override
        public void onFinish(Object response) {

        }
    }



}
