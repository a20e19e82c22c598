/*
 * Turns a video-list JSON reply into a BrowseResponse, and updates the shared banner settings in
 * BannerManager as a side effect. parse stores "code", then either saves the "banner" object
 * through onFinish or disables the banner. Only after that does it read the error text or the
 * video list, so banner changes still apply when the rest of parsing fails and null is returned.
 * The video entries are built by VideoIndexCategoryResponseParser.parseVideoList.
 */
package com.ixrovik.video.request;

import com.ixrovik.video.ad.BannerManager;
import com.ixrovik.video.data.model.TrackingSource;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.data.model.response.BrowseResponse;
import com.ixrovik.video.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDataListResponseParser implements ApiRequester.ResponseParser {

    private static final String TAG = "VideoDataListResponseParser";

    @Override
    public Object parse(Object data) {
        BrowseResponse dataListResponse = new BrowseResponse();
        JSONObject json;
        JSONObject dataJson;
        JSONArray jsonArray;
        if (data == null || !(data instanceof JSONObject)) {
            throw new IllegalArgumentException("Response must be a JSONObject instance :" + data);
        }
        json = (JSONObject) data;
        try {
            dataListResponse.id = json.getInt("code");
            // Banner handling runs before the error check, so a reply that carries "errmsg" still
            // updates or disables the banner.
            if (json.has("banner")) {
                onFinish(json.getJSONObject("banner"));
            } else {
                BannerManager.setEnabled(false);
            }
            if (json.has("errmsg") && json.getString("errmsg").length() > 0) {
                dataListResponse.title = json.getString("errmsg");
            } else {
                // With no error text and a nonzero code, videos is left unset rather than set to
                // an empty array.
                if (dataListResponse.id == 0) {
                    // "data" is either the video array itself or an object that holds it under
                    // "videolist". Anything else throws JSONException, and parse returns null.
                    if (json.optJSONArray("data") != null) {
                        jsonArray = json.optJSONArray("data");
                    } else {
                        dataJson = json.getJSONObject("data");
                        jsonArray = dataJson.getJSONArray("videolist");
                    }
                    dataListResponse.videos = VideoIndexCategoryResponseParser.parseVideoList(jsonArray);
                    if (dataListResponse.videos == null) {
                        dataListResponse.videos = new Video[]{};
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return dataListResponse;
    }

    @Override
    public void onStart(Object data) {

    }

    /**
     * Parses the banner object and stores its settings, falling back to defaults on malformed data.
     */
    @Override
    public void onFinish(Object data) {
        JSONObject object = (JSONObject) data;
        TrackingSource trackingSource = new TrackingSource();
        int pos = 0;
        boolean isShow = false;
        String imgUrl = "";
        String jumpUrl = "";
        // Fields are read in order, so a missing "img_url" keeps the display and pos values
        // already read. A non-numeric "pos" throws NumberFormatException, which neither this
        // method nor parse catches.
        try {
            isShow = "true".equals(object.getString("display"));
            trackingSource.selected = isShow;
            pos = Integer.parseInt(object.getString("pos"));
            trackingSource.position = pos;
            imgUrl = object.getString("img_url");
            trackingSource.sourceId = imgUrl;
            jumpUrl = object.getString("jump_url");
            trackingSource.sourceName = jumpUrl;
            trackingSource.extra = object.getString("jump_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BannerManager.setEnabled(isShow);
        BannerManager.setPosition(pos);
        BannerManager.saveBanner(trackingSource);
        Logger.info(TAG, TAG + "---parseBanner---isShow-->" + isShow + "---position--->" + pos
                + "---imgUrl-->" + imgUrl + "---jumpUrl--->" + jumpUrl);
    }
}
