/*
 * Serves topic requests: the topic list for the device region, and single pages of videos for one
 * topic. Each onEvent overload takes a request posted on greenrobot EventBus and passes it to the
 * inherited sendRequest with its result class. Both request types pass the device region as their
 * client tag. The list is parsed by TopicListParser and the detail pages by
 * VideoIndexCategoryResponseParser.
 */
package com.ixrovik.video.request;

import com.jakewharton.disklrucache.DiskLruCache;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.Logger;

import de.greenrobot.event.EventBus;

public class TopicRequestHandler extends ApiRequester {

    public TopicRequestHandler(EventBus pEventBus, DiskLruCache pDiskCache) {
        super(pEventBus, pDiskCache);
    }

    public void onEvent(TopicDetailRequest topicDetailRequest) {
        sendRequest(topicDetailRequest, TopicDetailResult.class);
    }

    public void onEvent(TopicListRequest topicListRequest){
        sendRequest(topicListRequest, TopicListResult.class);
    }

    public static class TopicDetailResult extends ResponseEvent {
        public TopicDetailResult(RequestEvent request, Boolean success, Object response) {
            super(request, success, response);
        }

    }

    public static class TopicListResult extends ResponseEvent {
        public TopicListResult(RequestEvent request, Boolean success, Object response) {
            super(request, success, response);
        }

    }

    public static class TopicListRequest extends RequestEvent {
        /**
         * One parser instance is shared by every TopicListRequest.
         */
        static ResponseParser PARSER = new TopicListParser();

        public TopicListRequest(boolean forceRefresh) {
            // Unlike TopicDetailRequest, this request passes the caller's forceRefresh flag on to
            // the base class.
            super(DeviceUtils.getRegion(), null, forceRefresh, PARSER);
        }

        @Override
        protected String getPath() {
            return "/gotube/api/topiclist";
        }

        @Override
        public String getCacheKey() {
            // There is no separator, so region "US" gives "video_topicus".
            return "video_topic"+DeviceUtils.getRegion().toLowerCase(java.util.Locale.ENGLISH);
        }

        @Override
        protected String getExtraParams() {
            return "";
        }

        @Override
        protected boolean useEnv() {
            return true;
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }
    }

    public static class TopicDetailRequest extends RequestEvent {
        private static final String TAG = "HotWordsAndTopicRequestEvent";
        static ResponseParser PARSER = new VideoIndexCategoryResponseParser();
        private final String topicId;
        private final int pageNum;
        private final int pageSize;
        private final boolean refresh;

        public TopicDetailRequest(int pn, String topicId, boolean refresh) {
            // forceRefresh is always true here. The refresh flag is only read back through
            // isRefresh and never changes the request itself.
            super(DeviceUtils.getRegion(), null, true, PARSER);
            this.topicId = topicId;
            this.pageNum = pn;
            // The page size is fixed at ten videos.
            pageSize = 10;
            this.refresh = refresh;
        }

        public boolean isRefresh() {
            return refresh;
        }

        @Override
        protected String getPath() {
            return "/gotube/api/videolist";
        }

        @Override
        public String getCacheKey() {
            // Keyed by topic id and page, so each page of a topic has its own cache entry.
            StringBuilder builder = new StringBuilder("request_video_topic_");
            // Topic "t1" page 2 gives "request_video_topic_t1_2".
            builder.append(topicId).append("_").append(pageNum);
            return builder.toString();
        }

        @Override
        protected String getExtraParams() {
            // Topic "t1" page 2 gives "topic_id=t1&pn=2&rn=10".
            StringBuilder builder = new StringBuilder("topic_id=");
            builder.append(topicId).append("&pn=").append(pageNum).append("&rn=")
                    .append(pageSize);
            return builder.toString();
        }

        @Override
        protected boolean useEnv() {
            return true;
        }

        @Override
        public String getUrl() {
            Logger.debug(TAG, "requestTopicDetailList url = " + super.getUrl());
            return super.getUrl();
        }
    }

}
