/*
 * Groups the keyword-based requests: suggestions, hot suggestions, search, hot words with topics,
 * and recommendations. Each onEvent overload takes one request type posted on greenrobot EventBus
 * and passes it to the inherited sendRequest with its paired result class. Adding a request type
 * therefore takes a request class, a result class and a new overload. Each request supplies its
 * API path, its query parameters and, for some, its own cache key. Each one holds a static parser
 * that every instance of its class shares.
 */
package com.ixrovik.video.request;

import com.jakewharton.disklrucache.DiskLruCache;
import com.ixrovik.video.util.Logger;
import com.ixrovik.video.util.UrlUtils;

import de.greenrobot.event.EventBus;

public class SearchRequestHandler extends ApiRequester {
    public SearchRequestHandler(EventBus eventBus, DiskLruCache diskCache) {
        super(eventBus, diskCache);
    }

    public void onEvent(HotSugRequest request) {
        sendRequest(request, HotSugResult.class);
    }

    public void onEvent(SugRequest request) {
        sendRequest(request, SugResult.class);
    }

    public void onEvent(SearchRequest request) {
        sendRequest(request, SearchResult.class);
    }

    public void onEvent(HotWordsTopicRequest request) {
        sendRequest(request, HotWordsTopicResult.class);
    }

    /**
     * Recommendations use the same API path and parser class as SearchRequest, but they come back
     * as RecommendResult, not SearchResult.
     */
    public void onEvent(RecommendVideoRequest request) {
        sendRequest(request, RecommendResult.class);
    }

    public static class RecommendResult extends ResponseEvent {
        public RecommendResult(RequestEvent request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    public static class HotWordsTopicResult extends ResponseEvent {

        public HotWordsTopicResult(RequestEvent request, Boolean success, Object response) {
            super(request, success, response);
        }

    }


    public static class SearchResult extends ResponseEvent {
        public SearchResult(RequestEvent request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    public static class SearchRequest extends RequestEvent {
        private static final String TAG = "SearchRequestEvent";
        /**
         * Search replies are parsed into a video list, by the same parser class that
         * RecommendVideoRequest uses.
         */
        private static final ResponseParser PARSER = new VideoDataListResponseParser();
        private final String query;
        private final int pageNum;
        private final int pageSize;

        public SearchRequest(Object clientTag, Object payload, int pn, String keyword) {
            super(clientTag, payload, true, PARSER);
            // The keyword is trimmed and stored in the final query field inside the condition. A
            // null, "" or "   " keyword throws, while " cats " is kept as "cats".
            if (keyword == null || (query = keyword.trim()).length() == 0)
                throw new IllegalArgumentException("Input cannot be empty");
            pageNum = pn;
            // The page size is fixed at 20, and only the page number comes from the caller.
            pageSize = 20;
        }

        public int getPageNum() {
            return pageNum;
        }

        @Override
        protected String getPath() {
            return "/gotube/api/search";
        }

        @Override
        protected String getExtraParams() {
            // Page 2 for "cats" gives "q=" plus the encoded "cats", followed by "&pn=2&rn=20".
            StringBuilder builder = new StringBuilder("q=");
            builder.append(UrlUtils.encode(query)).append("&pn=").append(pageNum).append("&rn=")
                    .append(pageSize);
            return builder.toString();
        }

        @Override
        public String getUrl() {
            // The URL is logged at debug level and then returned, so the base getUrl is called
            // twice.
            Logger.debug(TAG, "search.video.url = " + super.getUrl());

            return super.getUrl();
        }

    }

    public static class RecommendVideoRequest extends RequestEvent {
        private static final String TAG = "RecommendVideoRequestEvent";
        private static final ResponseParser PARSER = new VideoDataListResponseParser();
        public static final int DEFAULT_PAGE_SIZE = 10;
        private String query;
        private int position;

        public RecommendVideoRequest(String keyWord, int position) {
            // The payload is the keyword with the position appended, e.g. "cats" and 3
            // give "cats3".
            super(null, keyWord + position, true, PARSER);
            // The keyword is stored as given, without the trim or the empty check that
            // SearchRequest applies.
            query = keyWord;
            this.position = position;
        }


        @Override
        protected String getExtraParams() {
            StringBuilder stringBuilder = new StringBuilder("q=");
            stringBuilder.append(UrlUtils.encode(query));
            // Keyword "cats" at position 3 gives "q=" plus the encoded "cats", followed by
            // "&pos=3&pn=-1&rn=10". The page number is always -1.
            stringBuilder.append("&pos=").append(position).append("&pn=-1&rn=").append(DEFAULT_PAGE_SIZE);
            return stringBuilder.toString();
        }

        @Override
        public String getCacheKey() {
            // This replaces the base cache key with the converted keyword and the position joined
            // by "_", so each keyword and position pair gets its own key.
            return UrlUtils.toCacheKey(query) + "_" + position;
        }

        @Override
        public String getUrl() {
            Logger.debug(TAG, "video_recommend = " + super.getUrl());
            return super.getUrl();
        }

        @Override
        protected String getPath() {
            return "/gotube/api/search";
        }
    }

    public static class SugResult extends ResponseEvent {

        public SugResult(RequestEvent request, Boolean success, Object response) {
            super(request, success, response);
        }
    }

    public static class SugRequest extends RequestEvent {
        private static final ResponseParser PARSER = new SuggestionResponseParser();
        private final String query;

        public SugRequest(Object clientTag, Object payload, String keyword) {
            super(clientTag, payload, true, PARSER);
            // This is the same trim and empty check as in SearchRequest: a blank keyword throws
            // IllegalArgumentException, so no SugRequest is created for it.
            if (keyword == null || (query = keyword.trim()).length() == 0)
                throw new IllegalArgumentException("Input cannot be empty");
        }

        @Override
        protected String getPath() {
            return "/gotube/api/sug";
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        @Override
        protected String getExtraParams() {
            // The whole query string is the encoded keyword, with no paging values.
            return "q=" + UrlUtils.encode(query);
        }
    }

    public static class HotSugResult extends ResponseEvent {

        public HotSugResult(RequestEvent request, Boolean success, Object response) {
            super(request, success, response);
        }

    }

    public static class HotSugRequest extends RequestEvent {
        /**
         * Hot suggestions take no keyword and use the same suggestion parser class as SugRequest.
         */
        private static final ResponseParser PARSER = new SuggestionResponseParser();

        public HotSugRequest(Object clientTag, Object payload) {
            super(clientTag, payload, true, PARSER);
        }


        @Override
        public String getCacheKey() {
            // The base cache key gets the prefix "hotwords-". HotWordsTopicRequest uses
            // "hotwords-topic-" instead, so the two keys differ even when the base key is the
            // same.
            StringBuffer sb = new StringBuffer();
            sb.append("hotwords-").append(super.getCacheKey());
            return sb.toString();
        }

        @Override
        protected String getPath() {
            return "/gotube/api/hotsug";
        }

    }

    public static class HotWordsTopicRequest extends RequestEvent {
        private static final String TAG = "HotWordsAndTopicRequestEvent";
        /**
         * These replies go through HotwordsAndTopicParser rather than the suggestion parser.
         */
        private static final ResponseParser PARSER = new HotwordsAndTopicParser();

        public HotWordsTopicRequest(Object clientTag, Object payload) {
            super(clientTag, payload, true, PARSER);
        }

        @Override
        protected String getPath() {
            return "/gotube/api/explore";
        }

        @Override
        public String getCacheKey() {
            StringBuffer sb = new StringBuffer();
            sb.append("hotwords-topic-").append(super.getCacheKey());
            return sb.toString();
        }

        @Override
        protected boolean useEnv() {
            return true;
        }

        @Override
        public String getUrl() {
            Logger.debug(TAG, "hot_words = " + super.getUrl());
            return super.getUrl();
        }

    }

}
