/*
 * Fetches a video list for a given video through the shared ApiRequester flow, with disk caching
 * through the cache passed in. RecommendRequest picks the recommend or videolist path from a flag
 * and adds the video and category to the query. It keys its cache entry on the parent key plus the
 * video's urlId. Responses are parsed by VideoDataListResponseParser and posted as
 * RecommendResponseEvent.
 */
package com.ixrovik.video.request;

import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.util.Logger;

import de.greenrobot.event.EventBus;

public class RecommendRequester  extends ApiRequester{
    public RecommendRequester(EventBus bus, com.jakewharton.disklrucache.DiskLruCache cache) {
        super(bus,cache);
    }

    public void onEvent(RecommendRequest request){
        sendRequest(request,RecommendResponseEvent.class);
    }

    public static class RecommendResponseEvent extends ApiRequester.ResponseEvent{

        public RecommendResponseEvent(RequestEvent req, Boolean success, Object data) {
            super(req, success, data);
        }
    }

    public static class RecommendRequest extends VideoIndexRequestHandler.AbstractVideoListRequest{
        private static final String TAG = "RequestRecommendsEvent";
        private static final ResponseParser PARSER = new VideoDataListResponseParser();

        public final Video video;
        public final boolean refresh;
       private final int catg;

        private final boolean useRecommend;


        public RecommendRequest(Object clientTag, Object payload, final Video video, boolean refresh, int offset, int pageSize, String version, boolean forceRefresh,final int catg, final boolean recommend) {
            super(clientTag, payload,offset,pageSize,version,forceRefresh,PARSER);
            this.video = video;
            this.refresh = refresh;
            this.catg = catg;
            useRecommend = recommend;
        }

        /**
         * Defaults to offset 1, page size 10, a null version and no forced refresh, so a cached
         * result is used whenever it parses.
         */
        public RecommendRequest(Object clientTag, Object payload, final Video video, boolean refresh,final int catg, final boolean recommend){
            super(clientTag, payload, 1, 10,null,false,PARSER);
            this.video = video;
            this.refresh = refresh;
            this.catg = catg;

            useRecommend = recommend;
        }

        /**
         * Same defaults as above, but the caller chooses forceRefresh.
         */
        public RecommendRequest(Object clientTag, Object payload, final Video video, boolean refresh,boolean forceRefresh,final int catg, final boolean recommend){
            super(clientTag, payload, 1, 10,null,forceRefresh,PARSER);
            this.video = video;
            this.refresh = refresh;
            this.catg = catg;

            useRecommend = recommend;
        }

        @Override
        public String getCacheKey(){
            // A parent key "K" with urlId "abc" gives "recom-K-abc"; video must be non-null here
            // and in getExtraParams.
            StringBuffer buffer = new StringBuffer("recom-");
            buffer.append(super.getCacheKey()).append("-");
            buffer.append(video.urlId);
            return buffer.toString();
        }

        @Override
        protected String getPath() {
            // The flag set at construction picks the path; the query parameters are the same for
            // both.
            return useRecommend? "/gotube/api/recommend":"/gotube/api/videolist";
        }

        /**
         * Appends the urlid, catg and vid parameters.
         */
        @Override
        protected String getExtraParams() {
            StringBuilder builder = new StringBuilder();
            builder.append("&urlid=").append(video.urlId);
            builder.append("&catg=").append(catg);
            builder.append("&vid=").append(video.getVideoId());
            return  builder.toString();
        }

        @Override
        public String getUrl() {
            // Each super.getUrl call rebuilds the URL, once for the log and once for the return
            // value.
            Logger.info(TAG,"----Url--->"+super.getUrl());
            return super.getUrl();
        }
    }

}
