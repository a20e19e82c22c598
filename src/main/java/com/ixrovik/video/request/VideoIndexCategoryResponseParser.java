/*
 * Parses video-list replies into a VideoListResponse. It also holds parseVideoList, which turns a
 * JSON array into Video objects and is used by VideoDataListResponseParser as well. parse stores
 * "code" and saves or disables the banner through BannerManager before anything else. It then
 * reads either the error text or the "data" object, with its "videolist" and "refresh", and
 * finally the top-level "end". A JSONException at any step is printed and returns null, but the
 * banner changes made earlier remain.
 */
package com.ixrovik.video.request;

import android.text.TextUtils;

import com.ixrovik.video.ad.BannerManager;
import com.ixrovik.video.data.model.BaseTag;
import com.ixrovik.video.data.model.TrackingSource;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.data.model.response.VideoListResponse;
import com.ixrovik.video.util.Logger;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoIndexCategoryResponseParser implements ApiRequester.ResponseParser {
    private static final String TAG = "VideoIndexCatagoryResponseParser";
    public static final String ORIGINAL_SMALL_URL_KEY = "originalsmallurl";

    @Override
    public Object parse(Object data) {
        Logger.debug(TAG, "topicDetailResponse = " + data);
        VideoListResponse response = new VideoListResponse();
        JSONObject json;
        JSONObject dataJson;
        if (data == null || !(data instanceof JSONObject)) {
            throw new IllegalArgumentException("Response must be a JSONObject instance :" + data);
        }
        json = (JSONObject) data;

        try {
            // The reply's "code" is kept in the page field, and it decides whether "errmsg" counts
            // as an error.
            response.page = json.getInt("code");
            if (json.has("banner")) {
                onFinish(json.getJSONObject("banner"));
            } else {
                BannerManager.setEnabled(false);
            }

            // Error text is used only when the code is nonzero. A code of 0 parses "data" even
            // when "errmsg" is set. A nonzero code with no error text also reads "data", and if
            // that object is missing the method returns null.
            if (response.page != 0 && json.has("errmsg") && !TextUtils.isEmpty(json.getString("errmsg"))) {
                response.label = json.getString("errmsg");
            } else {
                dataJson = json.getJSONObject("data");
                response.videos = parseVideoList(dataJson.getJSONArray("videolist"));
                if (dataJson.has("refresh")) {
                    // "refresh" is optional and goes into total; when it is absent, total is not
                    // set here.
                    response.total = dataJson.getInt("refresh");
                }

            }
            if (json.has("end")) {
                // "end" is read on both branches, and optInt gives 0 when the value is not a
                // number.
                response.pages = json.optInt("end");
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return response;
    }

    /**
     * Entries missing a required field are left null in the returned array.
     */
    public static final Video[] parseVideoList(JSONArray list) throws JSONException {
        JSONObject obj;
        JSONArray tagJsonArray;
        Video video;
        JSONObject tagObj;
        BaseTag baseTag;
        String type = null;
        // The result has one slot per input entry, in the same order, whether or not an entry is
        // kept.
        int length = list.length();
        Video[] videos = new Video[length];
        for (int i = 0; i < length; i++) {
            video = new Video();
            obj = list.getJSONObject(i);
            // An entry with both "type" and "style" is filled only from those keys and the
            // optional item keys, with videoShowType set to 1. Every other entry is read as a
            // video.
            if (obj.has("type") && obj.has("style")) {
                type = obj.getString("type");
                // "item" and "item_style" are optional: a missing one leaves its field unset. A
                // non-numeric "style" throws NumberFormatException.
                int sort = obj.optInt("item");
                int viewType = obj.optInt("item_style");
                int adStyle = Integer.parseInt(obj.getString("style"));
                video.videoShowType = 1;
                video.videoAdStyle = adStyle;
                video.shareTarget = type;
                if (obj.has("item")) {
                    video.sortOrder = sort;
                }
                if (obj.has("item_style")) {
                    video.viewType = viewType;
                }
                videos[i] = video;
            } else  {
                // The required video fields are urlid, url, vtime, vcount, orginalbigurl, title,
                // description, embed_url, thumb_url, shared_url, likes and tags. A value that is
                // present but of the wrong type, such as a non-numeric "likes", throws
                // JSONException, which ends the whole list.
                if (obj.has("urlid")) {
                    video.urlId = obj.getString("urlid");
                } else
                    continue;

                if (obj.has("url")) {
                    video.url = obj.getString("url");
                } else
                    continue;

                if (obj.has("vtime")) {
                    video.vtime = obj.getString("vtime");
                } else
                    continue;

                if (obj.has("vcount")) {
                    video.vcount = obj.getString("vcount");
                } else
                    continue;

                if (obj.has("orginalbigurl")) {
                    video.orginalBigUrl = obj.getString("orginalbigurl");
                } else
                    continue;

                if (obj.has("title")) {
                    video.title = obj.getString("title");
                } else
                    continue;

                if (obj.has("description")) {
                    video.description = obj.getString("description");
                } else
                    continue;
                // "category_id" is optional, but when it is present it must be a number, or the
                // whole list fails.
                if (obj.has("category_id")){
                    video.videoClassify = obj.getInt("category_id");
                }
                if (obj.has("embed_url")) {
                    video.embedUrl = obj.getString("embed_url");
                } else
                    continue;
                if (obj.has("thumb_url")) {
                    video.thumbUrl = obj.getString("thumb_url");
                } else
                    continue;
                if (obj.has("shared_url")) {
                    video.sharedUrl = obj.getString("shared_url");
                } else
                    continue;
                if (obj.has("likes")) {
                    video.likes = obj.getInt("likes");
                } else
                    continue;
                // The small thumbnail and "from" are optional and never cause an entry to be
                // dropped.
                if (obj.has(ORIGINAL_SMALL_URL_KEY)) {
                    video.smallThumbnail = obj.getString(ORIGINAL_SMALL_URL_KEY);
                }
                if (obj.has("from")) {
                    video.from = obj.getString("from");
                }

                // Every kept video is stamped with the time of parsing, not with a time from the
                // reply.
                video.timestamp = System.currentTimeMillis();
                if (obj.has("tags")) {
                    tagJsonArray = obj.getJSONArray("tags");
                    Collection<BaseTag> tagCollection = new ArrayList<BaseTag>();

                    // Each tag needs a numeric "id" and a "name". A bad tag throws and aborts the
                    // whole list, not just this entry.
                    for (int j = 0; j < tagJsonArray.length(); j++) {
                        baseTag = new BaseTag();
                        tagObj = tagJsonArray.getJSONObject(j);
                        baseTag.tagId = tagObj.getInt("id");
                        baseTag.name = tagObj.getString("name");
                        tagCollection.add(baseTag);
                    }
                    video.setTags(tagCollection);
                } else {
                    // Tags are checked last, so an entry that lacks only "tags" is built in full
                    // and then dropped. For example, three entries where the second lacks "likes"
                    // give [video, null, video].
                    continue;
                }
                videos[i] = video;
            }
        }
        return videos;
    }

    @Override
    public void onStart(Object data) {

    }

    @Override
    public void onFinish(Object data) {
        // This is the same banner handling as VideoDataListResponseParser.onFinish, without its
        // log line. Values read before a JSONException are kept, and BannerManager then receives
        // whatever isShow and pos hold.
        JSONObject object = (JSONObject) data;
        TrackingSource trackingSource = new TrackingSource();
        boolean isShow = false;
        int pos = 0;
        try {
            isShow = "true".equals(object.getString("display"));
            trackingSource.selected = isShow;
            // A non-numeric "pos" throws NumberFormatException, which is caught neither here nor
            // in parse.
            pos = Integer.parseInt(object.getString("pos"));
            trackingSource.position = pos;
            trackingSource.sourceId = object.getString("img_url");
            trackingSource.sourceName = object.getString("jump_url");
            trackingSource.extra = object.getString("jump_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BannerManager.setEnabled(isShow);
        BannerManager.setPosition(pos);
        BannerManager.saveBanner(trackingSource);
    }

}
