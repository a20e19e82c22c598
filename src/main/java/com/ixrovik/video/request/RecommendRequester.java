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

        public final Video category;
        public final boolean refresh;
       private final int catg;

        private final boolean useRecommend;


        public RecommendRequest(Object appId, Object payload, final Video category, boolean refresh, int vMode, int pageSize, String firstVid, boolean lastVid,final int catg, final boolean recommend) {
            super(appId, payload,vMode,pageSize,firstVid,lastVid,PARSER);
            this.category = category;
            this.refresh = refresh;
            this.catg = catg;
            useRecommend = recommend;
        }

        public RecommendRequest(Object appId, Object payload, final Video category, boolean refresh,final int catg, final boolean recommend){
            super(appId, payload, 1, 10,null,false,PARSER);
            this.category = category;
            this.refresh = refresh;
            this.catg = catg;

            useRecommend = recommend;
        }

        public RecommendRequest(Object appId, Object payload, final Video category, boolean refresh,boolean lastVid,final int catg, final boolean recommend){
            super(appId, payload, 1, 10,null,lastVid,PARSER);
            this.category = category;
            this.refresh = refresh;
            this.catg = catg;

            useRecommend = recommend;
        }

        @Override
        public String getCacheKey(){
            StringBuffer buffer = new StringBuffer("recom-");
            buffer.append(super.getCacheKey()).append("-");
            buffer.append(category.urlId);
            return buffer.toString();
        }

        @Override
        protected String getPath() {
            return useRecommend? "/gotube/api/recommend":"/gotube/api/videolist";
        }

        /**
         * Appends the urlid, catg and vid parameters.
         */
        @Override
        protected String getExtraParams() {
            StringBuilder builder = new StringBuilder();
            builder.append("&urlid=").append(category.urlId);
            builder.append("&catg=").append(catg);
            builder.append("&vid=").append(category.getVideoId());
            return  builder.toString();
        }

        @Override
        public String getUrl() {
            Logger.info(TAG,"----Url--->"+super.getUrl());
            return super.getUrl();
        }
    }

}
